package app.timing;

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
}
