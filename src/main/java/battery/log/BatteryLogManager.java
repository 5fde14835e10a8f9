/*
 * Collects battery log entries and turns stored ones into reports. saveLog does its work on an
 * async event queue: in the main process, before stopped is set, entries are buffered in
 * pendingLogs; once stopped, or in any other process, they get session and process data and are
 * inserted through the shared BatteryRecordMapper. queryLogs reads undeleted rows back in _id
 * order. reportLogs folds a list of them into a BatteryStats target and either reports or resets
 * it. Setting stopped switches saveLog from buffering to writing.
 */
package battery.log;

import android.text.TextUtils;

import j.g.monitor.ApmConfig;
import app.perf.monitor.battery.config.MonitorConfig;
import app.monitor.sampler.AppStateListener;
import app.apm.core.monitor.db.mapper.BatteryRecordMapper;
import app.battery.log.BatteryLogEntity;
import app.thread.AsyncEventManager;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BatteryLogManager {

    /**
     * Volatile because saveLog's queued task reads it on another thread while the flush task sets
     * it.
     */
    public volatile boolean stopped;
    /**
     * Created from the current time in milliseconds on the first database write and then stamped
     * as startUuid on every later stored entry.
     */
    public String sessionId;
    public String processName = "";

    /**
     * Guarded by synchronizing on the list itself, both here and when the flush task drains it.
     */
    public final LinkedList<BatteryLogEntity> pendingLogs = new LinkedList<>();
    public BatteryRecordMapper database;

    private BatteryLogManager() {
    }

    public static class InstanceHolder {
        public static final BatteryLogManager instance = new BatteryLogManager();
    }

    /**
     * With queryMain true, only main-process rows are read and maxUnMainTimestamp is ignored;
     * otherwise only other-process rows with timestamp at or below it are read. Any exception,
     * including one from getDatabase, yields an empty list.
     */
    public final List<BatteryLogEntity> queryLogs(boolean queryMain, long maxUnMainTimestamp) {
        try {
            BatteryRecordMapper database = getDatabase();
            synchronized (database) {
                return queryMain ? database.query("main_process = 1 AND delete_flag = 0", null, "_id", database)
                        : database.query("main_process = 0 AND delete_flag = 0 AND timestamp <= ? ",
                        new String[]{String.valueOf(maxUnMainTimestamp)}, "_id", database);
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }


    /**
     * Double-checked creation of the shared mapper instance, whose first result is then cached in
     * this object's field.
     */
    public final BatteryRecordMapper getDatabase() {
        if (database == null) {
            if (BatteryRecordMapper.instance == null) {
                synchronized (BatteryRecordMapper.class) {
                    if (BatteryRecordMapper.instance == null) {
                        BatteryRecordMapper.instance = new BatteryRecordMapper();
                    }
                }
            }
            database = BatteryRecordMapper.instance;
        }
        return database;
    }

    /**
     * A null entry is ignored; everything else happens later on the async thread, so the entry's
     * fields are set after this call returns.
     */
    public void saveLog(final BatteryLogEntity entry) {
        if (entry == null) {
            return;
        }
        if (ApmConfig.isDebugEnabled()) {
            entry.toString();
        }
        AsyncEventManager.Holder.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (ApmConfig.isDebugEnabled()) {
                    entry.toString();
                }
                // Persist directly once stopped, or whenever this is not the main process.
                if (stopped || !ApmConfig.isMainProcess()) {
                    if (TextUtils.isEmpty(sessionId)) {
                        sessionId = String.valueOf(System.currentTimeMillis());
                    }
                    entry.mainProcess = ApmConfig.isMainProcess();
                    entry.processName = ApmConfig.getProcessName();
                    entry.startUuid = sessionId;
                    // A scene set by the caller is kept; only an empty one falls back to
                    // processName.
                    if (TextUtils.isEmpty(entry.scene)) {
                        entry.scene = processName;
                    }
                    try {
                        if (ApmConfig.isDebugEnabled()) {
                            String message = "saveBatteryLog into db: " + entry;
                        }
                        getDatabase().insert(entry);
                    } catch (Exception ignore) {
                    }
                } else {
                    // main process logs are kept in memory (at most about 100) until the flush task has run
                    entry.scene = processName;
                    synchronized (pendingLogs) {
                        // The oldest entry is dropped before adding once more than 100 are held,
                        // so the list peaks at 101.
                        if (pendingLogs.size() > 100) {
                            pendingLogs.poll();
                        }
                        pendingLogs.add(entry);
                    }
                }
            }
        });
    }


    /**
     * Expects a non-empty list, since get(0) below throws on an empty one. Each change of
     * startUuid between consecutive entries appends it with no separator, so uuids A, A, B, A give
     * "ABA". ground_record entries add to front or back duration; other types go to the listener
     * registered for that type, and types without one are skipped.
     */
    public final boolean reportLogs(BatteryStats target, List<BatteryLogEntity> entries)
            throws Exception {
        Map<String, AppStateListener> appListeners = MonitorConfig.INSTANCE.appStateListeners;
        StringBuilder builder = new StringBuilder();
        String startUuid = null;
        for (BatteryLogEntity entry : entries) {
            if (startUuid == null || !startUuid.equals(entry.startUuid)) {
                startUuid = entry.startUuid;
                builder.append(startUuid);
            }

            if ("ground_record".equals(entry.type)) {
                if (entry.front) {
                    target.frontDuration += entry.accumulation;
                } else {
                    target.backDuration += entry.accumulation;
                }
            } else {
                AppStateListener listener = appListeners.get(entry.type);
                if (listener != null) {
                    listener.onRecord(target, entry);
                }
            }
        }
        BatteryLogEntity firstEntry = entries.get(0);
        // main process records with too little front or back duration are dropped
        boolean aggregateOnly = target.mainProcess = firstEntry.mainProcess;
        // Only main-process records can be dropped. For example, main with front 90000 ms and back
        // 3000 ms fails the 5000 ms back limit, so target is reset and false returned. Non-main
        // records are always reported.
        aggregateOnly &= target.frontDuration <= 60 * 1000L || target.backDuration <= 5 * 1000L;
        if (aggregateOnly) {
            target.reset();
            ApmConfig.isDebugEnabled();
            return false;
        } else {
            target.processName = firstEntry.processName;
            target.startUuids = builder.toString();
            return target.report(true);
        }
    }

}
