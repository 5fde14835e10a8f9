/*
 * Drops null messages and hands every other message to ShareController.reportEvent, along with the
 * tag and the android.util.Log priority (DEBUG, INFO or ERROR).
 */
package app.share.util2;

import android.util.Log;

import app.share.ShareController;

public class Logger2 {
    /**
     * Log priorities run VERBOSE 2 < DEBUG 3 < INFO 4; only values of 3 or lower make throwInDebug
     * throw.
     */
    public static int level = Log.INFO;

    public static void logDebug(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level < Log.DEBUG) {

        }
        ShareController.Holder.INSTANCE.reportEvent(Log.DEBUG, tag, message);
    }

    public static void logError(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level < Log.DEBUG) {

        }
        ShareController.Holder.INSTANCE.reportEvent(Log.ERROR, tag, message);
    }

    public static void logInfo(String tag, String message) {
        if (message == null) {
            return;
        }
        if (level < Log.INFO) {

        }
        ShareController.Holder.INSTANCE.reportEvent(Log.INFO, tag, message);
    }

    /**
     * Throws only when level is Log.DEBUG or lower, so with the default of Log.INFO it does nothing.
     */
    public static void throwInDebug(Throwable t) {
        if (level <= Log.DEBUG) {
            throw new RuntimeException("Error! Now in debug, we alert to you to correct it !", t);
        }
    }
}
