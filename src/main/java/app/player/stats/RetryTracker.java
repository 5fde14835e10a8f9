package app.player.stats;

/**
 * Counts the retries of one play session into its stats; a new tracker comes with every new
 * session.
 */
public class RetryTracker {
    public final PlaybackStats2 stats;

    public RetryTracker(PlaybackStats2 stats) {
        this.stats = stats;
    }

    /** Starts counting afresh, e.g. once the network listener is active again. */
    public void resetRetries() {
        if (stats != null) {
            stats.retryCount = 0;
        }
    }
}
