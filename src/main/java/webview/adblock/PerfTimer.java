/*
 * Static timing marks shared across the adblock code. The two record methods turn firstStart and
 * secondStart into elapsed durations.
 */
package webview.adblock;

import android.os.SystemClock;

public class PerfTimer {
    public static long loadStartTime;
    public static long readyTime;
    public static long sendTime;

    public static long firstStart;
    public static long secondStart;
    public static long initTime;

    public static long firstDuration;
    public static long secondDuration;

    /**
     * firstStart must already hold an elapsedRealtime reading, e.g. start 1000 ms and now 1250 ms
     * gives 250.
     */
    public static void recordFirstSpan() {
        firstDuration = SystemClock.elapsedRealtime() - firstStart;
    }

    public static void recordSecondSpan() {
        secondDuration = SystemClock.elapsedRealtime() - secondStart;
    }
}
