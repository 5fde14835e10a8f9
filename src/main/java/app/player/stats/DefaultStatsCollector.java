package app.player.stats;

/**
 * A collector that holds one int and one long value, which the player reports as its stats 40
 * and 41.
 */
public class DefaultStatsCollector extends StatsCollector {
    public volatile int intValue;
    public volatile long longValue;

    public void update(int intValue, long longValue) {
        this.intValue = intValue;
        this.longValue = longValue;
    }
}
