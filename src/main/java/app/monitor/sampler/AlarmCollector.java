/*
 * Records alarms that the app schedules through the alarm service and counts how often they fire
 * in each collection window. invoke receives intercepted "set" and "remove" calls, which create or
 * close AlarmEntry records keyed by PendingIntent hash. onPause and onResume queue the times of
 * foreground/background switches. collectEntries splits the window at those times, counts firings
 * per segment through collect, and saves wakeup totals as battery logs. When a rate per ten
 * minutes reaches a configured threshold, it also posts a "battery_trace" event that lists every
 * tracked alarm.
 */
package app.monitor.sampler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import app.hybrid.monitor.util.CommonUtils;
import app.perf.monitor.battery.config.MonitorConfig;
import app.monitor.ipc.ServiceHook;
import battery.log.BatteryLogManager;
import battery.log.BatteryStats;
import app.perf.core.battery.sampler.entry.AlarmEntry;
import app.battery.log.BatteryLogEntity;
import media.sdk.monitor.report.dispatch.EventBus;
import media.sdk.monitor.report.event.EventMessage;

import com.bytedance.common.utility.reflect.Reflect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmCollector extends EntryCollector<AlarmEntry> implements ServiceHook {
    /**
     * Switch times written by onPause/onResume under lock and drained by collectEntries, so
     * callbacks on other threads never touch timestamps directly.
     */
    public List<Long> pendingTimes = new ArrayList<>();
    public final Object lock = new Object();
    /**
     * Segment boundaries for one collection: window start, the drained switch times, then window
     * end; cleared before collectEntries finishes.
     */
    public final List<Long> timestamps = new ArrayList<>();

    /**
     * Non-wakeup firings in the whole window, not split by foreground state.
     */
    public int wakeCount;
    /**
     * Wakeup firings indexed by countIndex % 2, so neighbouring segments, which alternate
     * foreground and background, land in different slots.
     */
    public int[] wakeupCounts;
    public int countIndex;

    public AlarmCollector() {
        super("alarm");
    }

    @Override
    public String getServiceName() {
        return "android.app.IAlarmManager";
    }

    @Override
    public void invoke(Object proxy, Method method, Object[] args) {
        // Only "set" and "remove" are handled; exceptions from argument parsing stop here.
        try {
            String name = method.getName();
            if ("set".equals(name)) {
                onAlarmSet(args);
            } else if ("remove".equals(name)) {
                onAlarmRemove(args);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first Integer argument is the alarm type, the first Long is the trigger time and the
     * third Long is the repeat interval; the second Long is skipped. The entry is stored only if a
     * PendingIntent argument was seen, because its hashCode becomes the map key.
     */
    public final void onAlarmSet(Object[] args) {
        int type = -1;
        int type_code = 0;
        int time_code = 0;
        AlarmEntry entry = new AlarmEntry();
        for (Object arg : args) {
            if (arg instanceof Integer && type_code == 0) {
                entry.type = (int) arg;
                type_code = 1;
            } else if (arg instanceof Long) {
                if (time_code == 0) {
                    entry.startMillis = (long) arg;
                    // Elapsed-realtime alarms are converted to wall-clock time
                    if (entry.type != AlarmManager.RTC_WAKEUP && entry.type != AlarmManager.RTC) {
                        // Example: elapsedRealtime 1,000,000, trigger 1,060,000 and wall clock
                        // 5,000,000,000 give startMillis 5,000,060,000.
                        entry.startMillis = System.currentTimeMillis() + entry.startMillis - SystemClock.elapsedRealtime();
                    }
                } else if (time_code == 2) {
                    entry.intervalMillis = (long) arg;
                }
                time_code++;
            } else if (arg instanceof PendingIntent) {
                PendingIntent pendingIntent = (PendingIntent) arg;
                // The intent text is read by calling getIntent through reflection only up to
                // Android M; newer versions store an empty description.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && pendingIntent != null) {
                    entry.intentDescription = ((Intent) Reflect.on(pendingIntent).call("getIntent").get()).toString();
                } else {
                    entry.intentDescription = "";
                }
                type = pendingIntent.hashCode();
            }
        }
        if (type != -1) {
            // A one-shot alarm ends at its trigger time; a repeating one stays open (-1) until
            // onAlarmRemove closes it.
            entry.endMillis = entry.intervalMillis == 0 ? entry.startMillis : -1;
            if (MonitorConfig.INSTANCE.stackTraceEnabled) {
                entry.threadName = Thread.currentThread().getName();
                entry.stackTrace = Thread.currentThread().getStackTrace();
            }
            // Setting the same PendingIntent again replaces the earlier entry.
            entries.put(type, entry);
        }
    }

    public final void onAlarmRemove(Object[] args) {
        // Only a PendingIntent argument yields a key; anything else maps to -1, which a stored
        // entry can only have if its PendingIntent hash is -1.
        int hashCode = args[0] == null || !(args[0] instanceof PendingIntent) ? -1 : args[0].hashCode();
        AlarmEntry entry = entries.get(hashCode);
        // Only repeating alarms are closed here; a one-shot entry keeps its trigger time as its
        // end.
        if (entry != null && entry.intervalMillis > 0) {
            entry.endMillis = System.currentTimeMillis();
            entries.put(hashCode, entry);
        }
    }

    @Override
    public void onPause() {
        foreground = false;
        long nowMillis = System.currentTimeMillis();
        synchronized (lock) {
            pendingTimes.add(nowMillis);
        }
    }

    @Override
    public void onResume() {
        foreground = true;
        long nowMillis = System.currentTimeMillis();
        synchronized (lock) {
            pendingTimes.add(nowMillis);
        }
    }

    @Override
    public void collect(AlarmEntry entry, long startMillis, long endMillis) {
        int count;

        // A one-shot alarm counts once, and only if its trigger time lies inside [startMillis,
        // endMillis].
        if (entry.intervalMillis <= 0) {
            if (startMillis > entry.startMillis || entry.startMillis > endMillis) {
                return;
            }
            count = 1;
        } else {
            long start = entry.startMillis;
            // Next occurrence of the repeating alarm after the window start
            if (entry.startMillis < startMillis) {
                // Example: start 1000, interval 300, window start 1500 give delta 200 and first
                // firing 1600.
                long delta = (startMillis - entry.startMillis) % entry.intervalMillis;
                start = entry.intervalMillis - delta + startMillis;
            }

            long end = entry.endMillis;
            if (end > endMillis || end <= 0) {
                end = endMillis;
            }

            long duration = end - start;
            if (duration <= 0) {
                return;
            }

            // Continuing: with window end 2500, duration 900 gives 900 / 300 + 1 = 4 firings
            // (1600, 1900, 2200, 2500).
            count = (int) (duration / entry.intervalMillis) + 1;
        }

        boolean wakeup = (entry.type == AlarmManager.RTC_WAKEUP || entry.type == AlarmManager.ELAPSED_REALTIME_WAKEUP);
        if (wakeup) {
            // Wakeup types go into the current segment's parity slot; all other types go into
            // wakeCount.
            wakeupCounts[countIndex % 2] += count;
        } else {
            wakeCount += count;
        }
    }

    @Override
    public void onRecord(BatteryStats store, BatteryLogEntity log) {
        if (!name.equals(log.type)) return;
        if (!log.front) {
            store.backgroundWakeups += log.accumulation;
        } else {
            store.foregroundWakeups += log.accumulation;
        }
    }

    @Override
    public void collectEntries(long startMillis, long endMillis) {
        wakeCount = 0;
        wakeupCounts = new int[2];

        timestamps.add(startMillis);
        synchronized (lock) {
            // Draining under lock keeps switch times that are added while the segments are being
            // counted for the next collection.
            timestamps.addAll(pendingTimes);
            pendingTimes.clear();
        }
        timestamps.add(endMillis);

        // countIndex is a field because collect reads it to choose the parity slot for each
        // segment.
        for (countIndex = 1; countIndex < timestamps.size(); ++countIndex) {
            super.collectEntries(timestamps.get(countIndex - 1), timestamps.get(countIndex));
        }

        if (wakeupCounts[0] + wakeupCounts[1] != 0) {
            long nowMillis = System.currentTimeMillis();
            // The last segment, index size - 1, has the current state. Example: no switches gives
            // size 2, so index 1 is the only segment; if foreground, slot 1 is logged as
            // foreground and slot 0 as background.
            if ((foreground && timestamps.size() % 2 == 0) || (!foreground && timestamps.size() % 2 == 1)) {
                BatteryLogManager.InstanceHolder.instance.saveLog(new BatteryLogEntity(false, nowMillis, name, wakeupCounts[0]));
                BatteryLogManager.InstanceHolder.instance.saveLog(new BatteryLogEntity(true, nowMillis, name, wakeupCounts[1]));
            } else {
                BatteryLogManager.InstanceHolder.instance.saveLog(new BatteryLogEntity(true, nowMillis, name, wakeupCounts[0]));
                BatteryLogManager.InstanceHolder.instance.saveLog(new BatteryLogEntity(false, nowMillis, name, wakeupCounts[1]));
            }
        }
        timestamps.clear();
        // Rates scaled to ten minutes
        long nowMillis = System.currentTimeMillis();
        // Both are per ten minutes. currentRatio counts wakeup alarms and allRatio counts
        // non-wakeup alarms, each compared against its own threshold from app.monitor.config2.MonitorConfig.
        double currentRatio = (wakeupCounts[0] + wakeupCounts[1]) / (double) (nowMillis - lastFlushMillis) * 60000.0 * 10;
        double allRatio = wakeCount / (double) (nowMillis - lastFlushMillis) * 60000.0 * 10;

        // lastFlushMillis still holds the previous flush time here, because flush updates it only
        // after this method returns. Example: 30 wakeups over 1,200,000 ms give 15. Nothing is
        // posted unless a threshold is reached.
        int issue = 0;
        if (currentRatio >= app.monitor.config2.MonitorConfig.shortBatchSize) {
            issue |= 49;
        }
        if (allRatio >= app.monitor.config2.MonitorConfig.batchSize) {
            issue |= 0x32;
        }
        if (issue == 0) {
            return;
        }

        try {
            JSONObject detail = new JSONObject();
            detail.put("issue_type", issue)
                    .put("wake_up_count", currentRatio).put("normal_count", allRatio);

            // The list covers every entry left after pruning in EntryCollector.collectEntries, not
            // only the entries that fired.
            if (entries != null && entries.size() > 0) {
                JSONArray array = new JSONArray();
                for (AlarmEntry entry : entries.values()) {
                    array.put(entry.toJson());
                }
                detail.put("detail", array);
            }
            CommonUtils.fillCrashInfo(detail, "battery_trace");
            // CommonUtils.fillCrashInfo adds its fields to detail before the event is posted; any
            // failure while building or posting is swallowed.
            EventBus.getInstance().post(new EventMessage("battery_trace", detail));
        } catch (Throwable e) { }
    }
}
