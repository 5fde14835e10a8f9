package lib.logging.base.internal.core.writer;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import app.hybrid.monitor.util.CommonUtils;

/**
 * The shared log switchboard behind com.bytedance.common.utility.Logger: one level and one writer
 * for the whole process. Levels follow android.util.Log (2 verbose, 3 debug, 4 info, 5 warn,
 * 6 error); a message is written when the writer finds its level loggable.
 */
public class Logger2 {

    /** The lowest level that is written; 4 (info) unless changed. */
    public static int logLevel = 4;

    /** Where every message goes; by default android.util.Log, filtered by logLevel. */
    public static LogWriter logWriter = new AndroidLogWriter();

    public static void v(String tag, String msg) {
        if (msg != null && logWriter.isLoggable(Log.VERBOSE)) {
            logWriter.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (msg != null && logWriter.isLoggable(Log.DEBUG)) {
            logWriter.d(tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable err) {
        if ((msg != null || err != null) && logWriter.isLoggable(Log.DEBUG)) {
            logWriter.d(tag, msg, err);
        }
    }

    public static void i(String tag, String msg) {
        if (msg != null && logWriter.isLoggable(Log.INFO)) {
            logWriter.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (msg != null && logWriter.isLoggable(Log.ERROR)) {
            logWriter.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable err) {
        if ((msg != null || err != null) && logWriter.isLoggable(Log.ERROR)) {
            logWriter.e(tag, msg, err);
        }
    }

    /**
     * True when the running app is a debuggable build; false before the Application is set.
     */
    public static boolean isDebug() {
        try {
            ApplicationInfo info = CommonUtils.getAppContext().getApplicationInfo();
            return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (RuntimeException notYetSet) {
            return false;
        }
    }

    /**
     * A log destination. isLoggable decides per level; k is the writer's extra channel for
     * key events.
     */
    public abstract static class LogWriter {
        public boolean isLoggable(int level) {
            return level >= logLevel;
        }

        public abstract void v(String tag, String msg);

        public abstract void v(String tag, String msg, Throwable error);

        public abstract void d(String tag, String msg);

        public abstract void d(String tag, String msg, Throwable error);

        public abstract void i(String tag, String msg);

        public abstract void i(String tag, String msg, Throwable error);

        public abstract void w(String tag, String msg);

        public abstract void w(String tag, String msg, Throwable error);

        public abstract void e(String tag, String msg);

        public abstract void e(String tag, String msg, Throwable error);

        public abstract void k(String tag, String msg);
    }

    /** Writes to android.util.Log; k messages go out at info level. */
    public static class AndroidLogWriter extends LogWriter {
        public void v(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        public void v(String tag, String msg, Throwable error) {
            Log.v(tag, String.valueOf(msg), error);
        }

        public void d(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void d(String tag, String msg, Throwable error) {
            Log.d(tag, String.valueOf(msg), error);
        }

        public void i(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void i(String tag, String msg, Throwable error) {
            Log.i(tag, String.valueOf(msg), error);
        }

        public void w(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void w(String tag, String msg, Throwable error) {
            Log.w(tag, String.valueOf(msg), error);
        }

        public void e(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void e(String tag, String msg, Throwable error) {
            Log.e(tag, String.valueOf(msg), error);
        }

        public void k(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
