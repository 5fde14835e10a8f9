package app.crash.recovery;

/**
 * Counts the Java crashes of this process.
 */
public final class RecoveryManager {
    private static final RecoveryManager INSTANCE = new RecoveryManager();

    public volatile int javaCrashCount;

    public static RecoveryManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onJavaCrash() {
        javaCrashCount++;
    }
}
