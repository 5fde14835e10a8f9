package app.update.monitor.stats;

/**
 * What the update monitors record for one channel of a deployment: for each stage (update,
 * prefetch, unzip, clean) whether its last attempt succeeded, when it started
 * (SystemClock.uptimeMillis) and the message of its last error.
 */
public class ChannelStats {
    public final String channel;

    public boolean success;
    public long startTime;
    public String errorMessage;

    public boolean prefetchSuccess;
    public long prefetchStartTime;
    public String prefetchError;

    public boolean unzipSuccess;
    public long unzipStartTime;
    public String unzipError;

    public boolean cleanSuccess;
    public long cleanStartTime;
    public String cleanError;

    public ChannelStats(String channel) {
        this.channel = channel;
    }
}
