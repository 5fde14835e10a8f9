/*
 * Process-wide mutable record of how the app was launched, created lazily on the first getInstance
 * call.
 */
package app.analytics;

public final class LaunchState {
    public static volatile LaunchState INSTANCE;
    public int state;
    public boolean launchedFromPush;
    public String activityName;
    public boolean reported;

    public static LaunchState getInstance() {
        // Double-checked locking. Because INSTANCE is volatile, a thread that skips the lock still
        // sees the fully built object.
        if (INSTANCE == null) {
            synchronized (LaunchState.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LaunchState();
                }
            }
        }
        return INSTANCE;
    }
}
