// Stand-in for the maker's ALog ("agile logger") SDK, which writes compressed log files
// (not served by any registry): the members its callers use, writing to android.util.Log.
package com.ss.android.agilelogger;

import android.content.Context;
import android.util.Log;
import java.util.Collections;
import java.util.List;

public final class ALog {

    /** Lowest priority (android.util.Log constants) that is written; lower ones are dropped. */
    private static volatile int minPriority = Log.VERBOSE;

    /** The logger's settings; the level is the lowest priority that is written. */
    public static final Config sConfig = new Config();

    private static volatile Object logCacheCallback;

    private ALog() {
    }

    public static final class Config {
        public int getLevel() {
            return minPriority;
        }
    }

    /** Writes a line of priority {@code priority}; the format type only matters for log files. */
    public static void println(int priority, String tag, String msg, Object formatType) {
        write(priority, tag, msg, null);
    }

    /** Kept for the log cache; the stand-in caches nothing, so it is never called back. */
    public static void setILogCacheCallback(Object callback) {
        logCacheCallback = callback;
    }

    /** Nothing is buffered: every line went to android.util.Log at once. */
    public static void flush() {
    }

    /** Nothing to shard: the stand-in writes no log files. */
    public static void forceLogSharding() {
    }

    /** The log files covering [start, end]; the stand-in writes none, so there are none. */
    public static List<String> getALogFiles(long start, long end) {
        return Collections.emptyList();
    }

    /** Why the last getALogFiles found nothing. */
    public static String getLastFetchErrorInfo() {
        return "alog stand-in writes to android.util.Log only, no log files";
    }

    /** Always true here: the stand-in needs no native library to start. */
    public static boolean isInitSuccess() {
        return true;
    }

    /** Whether a message of priority {@code priority} (Log.DEBUG, Log.INFO, ...) would be written. */
    public static boolean checkPrioAndTag(int priority, String tag) {
        return priority >= minPriority;
    }

    /** A logger of its own for a module, e.g. "bdpush_alog". */
    public static h_2 createInstance(String instanceName, Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        return new h_2(instanceName);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write(Log.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        write(Log.ERROR, tag, "", tr);
    }

    static void write(int priority, String tag, String msg, Throwable tr) {
        if (!checkPrioAndTag(priority, tag)) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag == null ? "ALog" : tag, text);
    }

    /** A module's own logger, as returned by createInstance. */
    public static final class h_2 {
        public final String name;
        public final Writer OooO00o;

        h_2(String name) {
            this.name = name;
            this.OooO00o = new Writer(name);
        }
    }

    /** Writes one line of a module logger; level 0 verbose, 1 debug, 2 info, 3 warn, 4 error. */
    public static final class Writer {
        private final String name;

        Writer(String name) {
            this.name = name;
        }

        public void OooOO0o(int level, String tag, String msg) {
            int priority = Math.max(Log.VERBOSE, Math.min(Log.ERROR, level + Log.VERBOSE));
            write(priority, tag, "[" + name + "] " + msg, null);
        }
    }
}
