/*
 * Static logging facade in which each public method works through Logger2's shared static state.
 * Calls either go to Logger2's own level methods or check Logger2.logWriter.isLoggable and then
 * call the writer directly. The level and writer are static fields of Logger2, so setLogLevel and
 * registerLogHandler change behaviour for every caller at once. Level numbers follow
 * android.util.Log priorities: 2 verbose, 3 debug, 4 info, 5 warn. Debug-only helpers turn an
 * error into stack-trace text and log it rather than throwing it.
 */
package com.bytedance.common.utility;

import android.util.Log;
import lib.logging.base.internal.core.writer.Logger2;

public class Logger {

    private static int mLevel = 4;

    private static LevelLogWriter sLogWriter = NoOpLogWriter.NoOpWriterHolder.INSTANCE;

    public static void d(String msg) {
        Logger2.d("Logger", msg);
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable err) {
        Logger2.d(tag, msg, err);
    }

    public static void e(String msg) {
        Logger2.e("Logger", msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable err) {
        Logger2.e(tag, msg, err);
    }

    public static void i(String msg) {
        Logger2.i("Logger", msg);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable err) {
        int logLevel = Logger2.logLevel;
        // Writes when either the message or the throwable is present, so a null message with an
        // exception still gets logged at info priority 4.
        if ((msg != null || err != null) && Logger2.logWriter.isLoggable(4)) {
            Logger2.logWriter.i(tag, msg, err);
        }

    }

    public static void v(String msg) {
        Logger2.v("Logger", msg);
    }

    public static void v(String tag, String msg) {
        Logger2.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable err) {
        int logLevel = Logger2.logLevel;
        if ((msg != null || err != null) && Logger2.logWriter.isLoggable(2)) {
            Logger2.logWriter.v(tag, msg, err);
        }

    }

    public static void w(String msg) {
        int logLevel = Logger2.logLevel;
        // Unlike the three-argument form, a null message is never written here.
        if (msg != null && Logger2.logWriter.isLoggable(5)) {
            Logger2.logWriter.w("Logger", msg);
        }

    }

    public static void w(String tag, String msg) {
        int logLevel = Logger2.logLevel;
        if (msg != null && Logger2.logWriter.isLoggable(5)) {
            Logger2.logWriter.w(tag, msg);
        }

    }

    public static void w(String tag, String msg, Throwable err) {
        int logLevel = Logger2.logLevel;
        if ((msg != null || err != null) && Logger2.logWriter.isLoggable(5)) {
            Logger2.logWriter.w(tag, msg, err);
        }

    }

    public static void k(String msg) {
        // Gated at debug priority 3; a writer that keeps LevelLogWriter's default k writes
        // nothing.
        if (Logger2.logWriter.isLoggable(3)) {
            Logger2.logWriter.k("Logger", msg);
        }

    }

    public static void k(String tag, String msg) {
        if (Logger2.logWriter.isLoggable(3)) {
            Logger2.logWriter.k(tag, msg);
        }

    }


    private static String getSimpleClassName(String className) {
        // Strips the package part: "a.b.C" gives "C", a name without a dot comes back unchanged,
        // and a nested "a.B$C" keeps "B$C".
        int startIndex = className.lastIndexOf('.');
        if (startIndex < 0) {
            return className;
        } else {
            return className.substring(startIndex + 1);
        }
    }

    /**
     * Logs the current call stack (up to {@code level} frames) as "Class.method" lines.
     */
    public static void st(String tag, int level) {
        int logLevel = Logger2.logLevel;

        StackTraceElement[] stack;
        try {
            // Throwing and catching captures the current call stack; element 0 is st itself, which
            // is why the loop starts at 1.
            throw new Exception();
        } catch (Exception e) {
            stack = e.getStackTrace();
            StringBuilder builder = new StringBuilder();

            // The bound is exclusive: level 4 on a deep stack yields three lines (frames 1 to 3),
            // and a level of 1 or less logs an empty string.
            for (int i = 1; i < Math.min(level, stack.length); ++i) {
                if (i > 1) {
                    builder.append("\n");
                }

                builder.append(getSimpleClassName(stack[i].getClassName()));
                builder.append(".");
                builder.append(stack[i].getMethodName());
            }

            Logger2.v(tag, builder.toString());
        }
    }

    public static void throwException(Throwable e) {
        int logLevel = Logger2.logLevel;
        if (e != null && debug()) {
            // The exception is built only to render its stack trace as text; it is logged, never
            // thrown, and only for a non-null error in debug mode.
            Logger2.e("Logger", Log.getStackTraceString(new RuntimeException("Error! Now in debug, we alert to you to correct it !", e)));
        }
    }

    public static void alertErrorInfo(String info) {
        if (debug()) {
            Logger2.e("Logger", Log.getStackTraceString(new IllegalStateException(info)));
        }

    }

    public static boolean debug() {
        return Logger2.isDebug();
    }

    public static void setLogLevel(int level) {
        Logger2.logLevel = level;
    }

    public static int getLogLevel() {
        return Logger2.logLevel;
    }

    public static void registerLogHandler(LevelLogWriter logHandler) {
        // Replaces the writer for all callers; the gated methods above then consult this writer's
        // isLoggable before writing.
        Logger2.logWriter = logHandler;
    }

    public abstract static class LevelLogWriter extends Logger2.LogWriter {
        public boolean isLoggable(int level) {
            // Passes levels at or above the global one: with level 4, w (5) and i (4) pass, while
            // k (3) and v (2) are dropped.
            return Logger.getLogLevel() <= level;
        }

        /**
         * Default does nothing, so k output needs a subclass that overrides it.
         */
        public void k(String tag, String msg) {
        }
    }

    /** Writer that discards all output. */
    public static final class NoOpLogWriter extends Logger.LevelLogWriter {
        /**
         * Private so that the holder's INSTANCE is the only one created.
         */
        private NoOpLogWriter() {
        }

        public void d(String tag, String msg) {
        }

        public void d(String tag, String msg, Throwable error) {
        }

        public void e(String tag, String msg) {
        }

        public void e(String tag, String msg, Throwable error) {
        }

        public void i(String tag, String msg) {
        }

        public void i(String tag, String msg, Throwable error) {
        }

        public void v(String tag, String msg) {
        }

        public void v(String tag, String msg, Throwable error) {
        }

        public void w(String tag, String msg) {
        }

        public void w(String tag, String msg, Throwable error) {
        }

        public static class NoOpWriterHolder {
            /**
             * Shared discard-everything writer, also used as the initial value of sLogWriter.
             */
            public static final NoOpLogWriter INSTANCE = new NoOpLogWriter();
        }
    }
}
