// Stand-in for the native monitor collector library's bridge: the process info sampler keeps the
// process's /proc stat line per collect in a bounded buffer; there is no atrace capture, so its
// dumps are empty.
package com.bytedance.monitor.collector;

import android.os.Process;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayDeque;

public final class MonitorJni {
    private static final ArrayDeque<long[]> TIMES = new ArrayDeque<>();
    private static final ArrayDeque<String> INFOS = new ArrayDeque<>();
    private static int bufferSize = 200;
    private static boolean started;
    private static boolean keepHyperOpen;

    private MonitorJni() {
    }

    public static synchronized void doStart() {
        started = true;
    }

    public static synchronized void doStop() {
        started = false;
    }

    public static synchronized void keepProcHyperOpen(boolean keep) {
        keepHyperOpen = keep;
    }

    public static synchronized void setBufferSize(int size) {
        bufferSize = size;
        trim();
    }

    /** Reads the process's stat line once, while started. */
    public static synchronized void doCollect() {
        if (!started) {
            return;
        }
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/stat"))) {
            line = reader.readLine();
        } catch (Exception e) {
            return;
        }
        if (line == null) {
            return;
        }
        TIMES.addLast(new long[]{SystemClock.uptimeMillis()});
        INFOS.addLast(line);
        trim();
    }

    public static synchronized String getProcInfos() {
        return getProcInfoTimeRange(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    /** The collected lines whose time lies in [from, to], one "time stat" a line. */
    public static synchronized String getProcInfoTimeRange(long from, long to) {
        StringBuilder sb = new StringBuilder();
        java.util.Iterator<long[]> times = TIMES.iterator();
        for (String info : INFOS) {
            long time = times.next()[0];
            if (time >= from && time <= to) {
                sb.append(time).append(' ').append(info).append('\n');
            }
        }
        return sb.toString();
    }

    public static String doDumpAtrace() {
        return "";
    }

    public static String doDumpAtraceRange(long start, long end) {
        return "";
    }

    private static void trim() {
        while (INFOS.size() > Math.max(bufferSize, 0)) {
            INFOS.removeFirst();
            TIMES.removeFirst();
        }
    }
}
