// Stand-in for the maker's ALog ("agile logger") SDK, which writes compressed log files
// (not served by any registry): the members its callers use, writing to android.util.Log and
// keeping the latest lines in a buffer that flush() appends, as text, to the current log file.
package com.ss.android.agilelogger;

import android.content.Context;
import android.util.Log;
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

    /** Lines not yet in a file, the latest 2000 at most (the SDK's memory buffer). */
    private static final java.util.ArrayDeque<String> buffer = new java.util.ArrayDeque<>();
    /** The file flush() appends to, named by the time of its first line; null starts a new one. */
    private static java.io.File shard;
    private static volatile String lastFetchError = "";

    private static java.io.File logDir() {
        Context context = app.hybrid.monitor.util.CommonUtils.getAppContext();
        return context == null ? null : new java.io.File(context.getFilesDir(), "alog");
    }

    /** Appends the buffered lines to the current log file. */
    public static synchronized void flush() {
        java.io.File dir = logDir();
        if (dir == null || buffer.isEmpty() || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        if (shard == null) {
            shard = new java.io.File(dir, System.currentTimeMillis() + ".alog");
        }
        try (java.io.Writer out = new java.io.OutputStreamWriter(new java.io.FileOutputStream(shard, true),
                java.nio.charset.StandardCharsets.UTF_8)) {
            for (String line : buffer) {
                out.write(line);
                out.write('\n');
            }
            buffer.clear();
        } catch (java.io.IOException e) {
            Log.w("ALog", "flush failed", e);
        }
    }

    /** The next flush starts a new log file. */
    public static synchronized void forceLogSharding() {
        shard = null;
    }

    /** The log files with lines in [start, end] (from their first line's time to their last write). */
    public static synchronized List<String> getALogFiles(long start, long end) {
        List<String> files = new java.util.ArrayList<>();
        java.io.File dir = logDir();
        java.io.File[] all = dir == null ? null : dir.listFiles();
        for (java.io.File file : all == null ? new java.io.File[0] : all) {
            long first = Long.parseLong(file.getName().replace(".alog", ""));
            if (first <= end && file.lastModified() >= start) {
                files.add(file.getPath());
            }
        }
        lastFetchError = files.isEmpty() ? "no alog file between " + start + " and " + end : "";
        return files;
    }

    /** Why the last getALogFiles found nothing. */
    public static String getLastFetchErrorInfo() {
        return lastFetchError;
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
        synchronized (ALog.class) {
            if (buffer.size() >= 2000) {
                buffer.removeFirst();
            }
            buffer.addLast(System.currentTimeMillis() + " " + priority + " " + tag + ": " + text);
        }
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
