package app.video.core.network.speed;

/**
 * Estimates the download speed from the transfers that the player's loaders report: an
 * exponentially weighted average of bytes per second over the samples so far.
 */
public final class SpeedMonitor {
    private static final SpeedMonitor INSTANCE = new SpeedMonitor();
    /** Weight of a new sample in the average. */
    private static final double ALPHA = 0.3;

    private double speed = -1.0;

    private SpeedMonitor() {
    }

    public static SpeedMonitor getInstance() {
        return INSTANCE;
    }

    /** One transfer of bytes that took durationMs; samples without bytes or time are ignored. */
    public synchronized void addSample(long bytes, long durationMs) {
        if (bytes <= 0 || durationMs <= 0) {
            return;
        }
        double sample = bytes * 1000.0 / durationMs;
        speed = speed < 0 ? sample : ALPHA * sample + (1 - ALPHA) * speed;
    }

    /** Bytes per second, or -1 before the first sample. */
    public synchronized double getSpeed() {
        return speed;
    }

    public synchronized void reset() {
        speed = -1.0;
    }
}
