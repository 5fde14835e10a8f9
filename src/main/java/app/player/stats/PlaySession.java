package app.player.stats;

/**
 * One play session: the URL it began with and when it ended.
 */
public class PlaySession {
    public String initialUrl;
    /** Where the URL is served from: 2 the local media loader ("mdl://"), 1 the network. */
    public int urlSource;
    public long startTime = System.currentTimeMillis();
    public long endTime;
    public String endReason;

    public void finish(String reason) {
        endTime = System.currentTimeMillis();
        endReason = reason;
    }
}
