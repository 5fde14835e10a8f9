package app.player.network;

/**
 * The latest network quality values the app measured (four ints, in the order the event logger
 * takes them); null until the first update.
 */
public final class NetworkStats {
    private static final NetworkStats INSTANCE = new NetworkStats();

    private int[] values;

    private NetworkStats() {
    }

    public static NetworkStats getInstance() {
        return INSTANCE;
    }

    public synchronized void update(int first, int second, int third, int fourth) {
        values = new int[] {first, second, third, fourth};
    }

    /** A copy of the four values, or null before the first update. */
    public synchronized int[] getValues() {
        return values == null ? null : values.clone();
    }
}
