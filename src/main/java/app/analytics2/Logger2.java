/*
 * Static logging front that forwards info, debug and error messages to whichever LogCallback is in
 * delegate, dropping them while it is null.
 */
package app.analytics2;

import sytetia.LogCallback;

public class Logger2 {

    public static boolean enabled = false;

    public static int buildCode;

    static {
        // The first character is '5', which is at least '4', so buildCode is always set to
        // 515065350.
        String code = String.valueOf(505065751);
        if (code.charAt(0) >= '4') {
            buildCode = 515065350;
        } else {
            buildCode = 505065751;
        }
    }

    public static LogCallback delegate;

    public static void info(String msg, Throwable t) {
        // Reading delegate once into a local stops a concurrent reset to null from causing a
        // NullPointerException between the check and the call.
        LogCallback callback = delegate;
        if (callback != null) {
            callback.info(msg, t);
        }
    }

    public static void debug(String msg, Throwable t) {
        LogCallback callback = delegate;
        if (callback != null) {
            callback.debug(msg, t);
        }
    }

    public static void error(String msg, Throwable t) {
        LogCallback callback = delegate;
        if (callback != null) {
            callback.error(msg, t);
        }
    }

    public static void logSafely(String msg, Throwable t) {
        // Unlike debug, this also swallows anything the callback throws.
        try {
            debug(msg, t);
        } catch (Throwable ignore) {
        }
    }

}
