package app.timing;

import android.util.Log;

import app.broadcast.ReceiverRegistry;

import java.util.Objects;

public final class ErrorLogger {
    /**
     * Throws NullPointerException when ReceiverRegistry.getInstance() returns null.
     */
    public static void logError(String tag, String msg, Throwable tr) {
        // Only checks that the registry instance exists; nothing is recorded.
        Objects.requireNonNull(ReceiverRegistry.getInstance());
    }

    /**
     * Logs a caught error with its stack trace.
     */
    public static void logError(Throwable tr) {
        Log.w("ErrorLogger", "caught error", tr);
    }

    /**
     * Logs a caught exception with its stack trace.
     */
    public static void logException(Throwable tr) {
        Log.w("ErrorLogger", "caught exception", tr);
    }
}
