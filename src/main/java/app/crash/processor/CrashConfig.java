package app.crash.processor;

/**
 * State of the crash SDK's storage in this process.
 */
public final class CrashConfig {
    /** Set when this process made its record directory, as on a first start. */
    public static volatile boolean dirCreated;

    private CrashConfig() {
    }
}
