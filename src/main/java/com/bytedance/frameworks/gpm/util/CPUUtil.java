package com.bytedance.frameworks.gpm.util;

import android.os.Process;
import android.os.SystemClock;

import app.cpu.CpuHardwareLineParser;
import app.cpu.CpuUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * CPU figures for the game performance monitor. instance samples this process's CPU time: each
 * getUsage call gives the share of all cores that the process used since the previous call (the
 * first call: since the process started).
 */
public class CPUUtil {
    public static final CPUUtil instance = new CPUUtil();

    /** Accepts the per-core directories of /sys/devices/system/cpu ("cpu0", "cpu1", ...). */
    public static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return Pattern.matches("cpu[0-9]+", file.getName());
        }
    };

    private long lastCpuTimeMs = -1;
    private long lastWallTimeMs = -1;

    public static int getCpuCount() {
        return CpuUtils.getCpuCount();
    }

    /** The "Hardware" entry of /proc/cpuinfo, read once into CpuUtils.hardware; null when absent. */
    public static String getCpuHardware() {
        if (CpuUtils.hardware == null) {
            // The parser returns false once it has taken the Hardware line.
            CpuHardwareLineParser parser = new CpuHardwareLineParser();
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
                String line;
                while ((line = reader.readLine()) != null && parser.parseLine(line)) {
                    // keep reading
                }
            } catch (IOException ignored) {
                // unreadable: the hardware stays unknown
            }
        }
        return CpuUtils.hardware;
    }

    /**
     * Process CPU time over wall time and core count, between 0 and 1. 0 when no time has passed
     * since the previous sample.
     */
    public synchronized double getUsage() {
        long cpuTimeMs = Process.getElapsedCpuTime();
        long wallTimeMs = SystemClock.elapsedRealtime();
        long prevCpu = lastCpuTimeMs;
        long prevWall = lastWallTimeMs;
        if (prevWall < 0) {
            prevCpu = 0;
            prevWall = Process.getStartElapsedRealtime();
        }
        lastCpuTimeMs = cpuTimeMs;
        lastWallTimeMs = wallTimeMs;
        long wallDelta = wallTimeMs - prevWall;
        if (wallDelta <= 0) {
            return 0;
        }
        int cores = Math.max(1, getCpuCount());
        double usage = (double) (cpuTimeMs - prevCpu) / wallDelta / cores;
        return Math.max(0, Math.min(1, usage));
    }
}
