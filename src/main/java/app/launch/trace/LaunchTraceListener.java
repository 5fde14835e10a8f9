package app.launch.trace;

/**
 * Receives a finished launch trace: its launch type, its scene, the activity it ended on, the
 * longest duration that counts and an extra duration.
 */
public interface LaunchTraceListener {
    void report(int launchType, String scene, String activityName, long maxDurationMs, long extraMs);
}
