/*
 * In the main process, reports the stored main-process logs. If that report succeeds, it then
 * reports other processes' logs up to the last main timestamp, grouped by process, followed by one
 * combined all-process record. Whenever main logs exist, rows up to the last main id are cleared
 * whether or not they were reported. Then, in every process, it sets stopped on the manager and
 * resubmits its buffered entries, so they are written to the database.
 */
package battery.log;

import app.perf.base.util.collection.CommonUtils;
import j.g.monitor.ApmConfig;
import app.battery.log.BatteryLogEntity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LogFlushTask implements Runnable {

    public final BatteryLogManager manager;

    public LogFlushTask(BatteryLogManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        BatteryLogManager manager = this.manager;
        if (ApmConfig.isMainProcess()) {
            BatteryStats stats = new BatteryStats();
            List<BatteryLogEntity> mainLogs = manager.queryLogs(true, 0L);
            if (!CommonUtils.isEmpty(mainLogs)) {
                boolean reported = false;
                try {
                    // An exception leaves reported false and takes the same cleanup path as a
                    // dropped record.
                    reported = manager.reportLogs(stats, mainLogs);
                } catch (Exception ignore) {
                }
                // Logs come back in _id order, so this entry gives the highest id for cleanup and
                // the time bound for the other-process query.
                BatteryLogEntity lastEntry = mainLogs.get(mainLogs.size() - 1);
                long lastId = lastEntry.id;
                long lastTimestamp = lastEntry.time;
                if (!reported) {
                    ApmConfig.isDebugEnabled();
                    try {
                        // Unreported main rows are still cleared with the same deleteUntil(lastId)
                        // call as in the success branch.
                        manager.getDatabase().deleteUntil(lastId);
                    } catch (Exception ignore) {
                    }
                } else {
                    ApmConfig.isDebugEnabled();
                    // Only other-process rows stamped no later than the last main entry are
                    // included.
                    List<BatteryLogEntity> otherLogs = manager.queryLogs(false, lastTimestamp);
                    // group the other processes' logs by process name
                    HashMap<String, List<BatteryLogEntity>> logsByProcess = new HashMap<>(4);
                    for (BatteryLogEntity entry : otherLogs) {
                        String processName = entry.processName;
                        List<BatteryLogEntity> group = logsByProcess.get(processName);
                        if (group != null) {
                            group.add(entry);
                            continue;
                        }
                        LinkedList<BatteryLogEntity> newGroup = new LinkedList<>();
                        newGroup.add(entry);
                        logsByProcess.put(processName, newGroup);
                    }
                    try {
                        for (List<BatteryLogEntity> group : logsByProcess.values()) {
                            // The same stats object receives every group, and the return values
                            // are ignored; an exception from one group skips the remaining groups.
                            manager.reportLogs(stats, group);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // report the combined values for all processes
                    stats.wakeLockTime = stats.totalWakeLockTime;
                    stats.alarmCount = stats.totalAlarmCount;
                    stats.alarmWakeupCount = stats.totalAlarmWakeupCount;
                    stats.locationCount = stats.totalLocationCount;
                    stats.wakeLockCount = stats.totalWakeLockCount;
                    stats.frontDuration = stats.totalFrontDuration;
                    stats.wifiScanCount = stats.totalWifiScanCount;
                    stats.locationTime = stats.totalLocationTime;
                    stats.cpuTime = stats.totalCpuTime;
                    stats.bluetoothScanCount = stats.totalBluetoothScanCount;
                    stats.trafficBytes = stats.totalTrafficBytes;
                    stats.backDuration = stats.totalBackDuration;
                    // mainProcess false and the "all_process" name set the combined record apart
                    // from the per-process ones, which were reported with report(true).
                    stats.mainProcess = false;
                    stats.processName = "all_process";
                    try {
                        stats.report(false);
                    } catch (Exception ignore) {
                    }
                    try {
                        manager.getDatabase().deleteUntil(lastId);
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        // Set before draining, so the saveLog calls below take the database path instead of
        // buffering the entries again.
        manager.stopped = true;
        final LinkedList<BatteryLogEntity> cached;
        synchronized (manager.pendingLogs) {
            // Copying and clearing under the lock, then saving outside it, keeps saveLog's own
            // locking on pendingLogs from running inside this block.
            cached = new LinkedList<>(manager.pendingLogs);
            manager.pendingLogs.clear();
        }
        for (BatteryLogEntity entry : cached) {
            manager.saveLog(entry);
        }
    }
}
