/*
 * Reads CPU and storage figures from procfs, sysfs and the file system, and returns -1 when a read
 * fails. getProcessCpuTime sums this process's CPU time fields. getClockTicks and
 * getCpuTimeInState each fill a static cache (clockTicks, cpuCount) on first successful use and
 * reuse it afterwards. getCpuTimeInState counts cores once, then adds up the per-frequency times
 * of every core. getDirectorySize walks a directory tree recursively.
 */
package app.apm.util;

import android.os.Process;
import android.system.Os;
import android.system.OsConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;

public class CpuStats {

    /**
     * -1 means not yet resolved; after the first getClockTicks call it holds the value returned
     * from then on.
     */
    public static long clockTicks = -1;

    /**
     * 0 means not yet counted; it stays 0 if counting fails or finds no "processor" lines, so a
     * later call retries.
     */
    public static int cpuCount = 0;

    public static long getProcessCpuTime() {
        long processCpuTime;
        int pid = Process.myPid();
        BufferedReader reader = null;
        try {
            // 读取 /proc/pid/stat 获取进程统计信息
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            // 切割读取的信息
            String[] statValues = line.split(" ");

            // Indices 13 to 16 are the utime, stime, cutime and cstime fields of proc stat, in
            // clock ticks, so the sum covers this process and its waited-for children.
            processCpuTime = Long.parseLong(statValues[13]) + Long.parseLong(statValues[14]) + Long.parseLong(statValues[15]) + Long.parseLong(statValues[16]);
        } catch (Throwable t) {
            // 出错时返回-1
            return -1;
        } finally {
            try {
                // 关闭资源
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
                //ignore
            }
        }
        return processCpuTime;
    }

    /**
     * 目录大小
     */
    public static long getDirectorySize(File directory) {
        // listFiles returns null when the path is not a readable directory, and such a path adds
        // 0.
        File[] files = directory.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;

        for (File file : files) {
            if (file.isDirectory()) {
                // Only regular file lengths are added; directories contribute just the sizes of
                // the files inside them.
                size += getDirectorySize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    public static long getClockTicks(long defaultTicks) {
        if (clockTicks == -1) {
            long _clockTicks = Os.sysconf(OsConstants._SC_CLK_TCK);
            // A non-positive sysconf result falls back to defaultTicks, and whichever value is
            // stored is kept, so a different defaultTicks passed later is ignored.
            if (_clockTicks > 0) {
                clockTicks = _clockTicks;
            } else {
                clockTicks = defaultTicks;
            }


        }
        return clockTicks;
    }

    public static long getCpuTimeInState() {
        int count;
        // The class lock makes sure only one thread at a time counts cores, and count is copied so
        // the loop below sees one stable value.
        synchronized (CpuStats.class) {
            if (cpuCount == 0) {
                BufferedReader br = null;
                try {
                    int coreCount = 0;
                    br = new BufferedReader(new FileReader("/proc/cpuinfo"), 50);

                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each core's block in /proc/cpuinfo starts with a "processor" line, so
                        // counting those lines gives the core count.
                        if (line.startsWith("processor")) {
                            coreCount++;
                        }
                    }
                    br.close();
                    cpuCount = coreCount;
                } catch (Throwable e) {
                    // ignored
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Throwable th) {
                    }
                }

            }
            count = cpuCount;
        }
        if (count > 0) {
            String line;
            long time = 0;
            for (int i = 0; i < count; i++) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu" + i + "/cpufreq/stats/time_in_state"), 50);
                    // Reading stops at end of file or at the first empty line.
                    while ((line = br.readLine()) != null && !line.isEmpty()) {
                        String[] splits = line.split("\\s+");
                        // Only lines with exactly a frequency and a time are summed.
                        if (splits.length != 2) {
                            continue;
                        }
                        // For a core with lines "300000 120" and "600000 30", this adds 150.
                        time += Long.parseLong(splits[1]);
                    }
                    br.close();
                } catch (Throwable E) {
                    // If any core's file can't be read or parsed, the whole result is -1 rather
                    // than a partial sum.
                    return -1;
                } finally {
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Throwable th) {
                    }
                }
            }
            return time;
        }
        // Also returned when no cores could be counted.
        return -1;
    }
}
