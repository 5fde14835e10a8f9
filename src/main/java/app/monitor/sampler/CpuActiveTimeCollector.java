/*
 * Measures the process's CPU time as clock ticks from /proc/<pid>/stat and logs each positive
 * increase with a foreground or background flag. onPause and onResume sample with the state that
 * is ending before they flip active, so ticks go to the period in which they were used. onRecord
 * converts logged ticks to milliseconds.
 */
package app.monitor.sampler;

import android.os.Process;

import battery.log.BatteryStats;
import app.battery.log.BatteryLogEntity;
import app.apm.util.CpuStats;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class CpuActiveTimeCollector extends ForegroundCollector {
    /**
     * Last total that was logged; it starts at 0, so the first sample logs all ticks since process
     * start.
     */
    public long lastCpuJiffies;

    public CpuActiveTimeCollector() {
        super("cpu_active_time");
    }

    @Override
    public void onPause() {
        dispatchState(active);
        active = false;
    }

    @Override
    public void onResume() {
        dispatchState(active);
        active = true;
    }

    @Override
    public void sample(boolean state) {
        int pid = Process.myPid();
        BufferedReader reader = null;
        long cpuJiffies = -1;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            // utime + stime fields of /proc/<pid>/stat
            String[] cpuInfoArray = line.split(" ");
            // Fields 13 and 14, counted from zero, are user and system ticks.
            cpuJiffies = Long.parseLong(cpuInfoArray[13]) + Long.parseLong(cpuInfoArray[14]);
        } catch (Exception e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
        }
        long incremental = cpuJiffies - lastCpuJiffies;
        // A failed read leaves -1, which gives a negative delta, so nothing is logged and the
        // baseline is kept.
        if (incremental > 0) {
            reportSample(state, incremental);
            lastCpuJiffies = cpuJiffies;
        }
    }

    @Override
    public void onRecord(BatteryStats store, BatteryLogEntity log) {
        if (log.front) {
            // Ticks divided by ticks per second, times 1000; at 100 ticks per second, 250 ticks
            // become 2500 ms.
            store.foregroundCpuMillis += (long) (log.accumulation / (double) CpuStats.getClockTicks(100L) * 1000);
        } else {
            store.backgroundCpuMillis += (long) (log.accumulation / (double) CpuStats.getClockTicks(100L) * 1000);
        }
    }
}
