package app.net.okhttp;

/**
 * How a call ended, or IO_PENDING while it runs.
 */
public enum CallResult {
    IO_PENDING,
    SUCCESS,
    CANCELED,
    FAILED
}
