package lib.perf.monitor.startup.trace;

/**
 * The app's start-up times (wall-clock ms) as the instrumented Application published them when
 * its onCreate ended; 0 for a step that was never traced.
 */
public final class LoadCompleteCallback {
    public static volatile long initStartTime;
    public static volatile long initEndTime;
    public static volatile long attachBaseContextStartTime;
    public static volatile long attachBaseContextEndTime;
    public static volatile long onCreateStartTime;
    public static volatile long onCreateEndTime;

    private LoadCompleteCallback() {
    }
}
