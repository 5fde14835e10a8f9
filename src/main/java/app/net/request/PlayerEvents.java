package app.net.request;

/**
 * Process-wide int settings of the player's data loader, by index (the player controller writes
 * them from its options, e.g. 0 host mode, 4..7 loader switches). Two of them are also read
 * directly: index 10 is the number of parallel DNS lookups (parallelLimit; above 0, an unexpired
 * answer of a better type is not replaced by a local one) and index 2 the seconds added to the
 * expiry of server-delivered DNS answers (timeOffset).
 */
public final class PlayerEvents {
    public static final int SIZE = 16;
    public static final int KEY_TIME_OFFSET = 2;
    public static final int KEY_PARALLEL_LIMIT = 10;

    private static final int[] values = new int[SIZE];

    /** Parallel DNS lookups; 0 turns parallel resolving off. */
    public static volatile int parallelLimit;
    /** Seconds added to the expiry of server-delivered DNS answers. */
    public static volatile long timeOffset;

    private PlayerEvents() {
    }

    /** Stores the value under the index; indexes outside 0..SIZE-1 are ignored. */
    public static synchronized void record(int key, int value) {
        if (key < 0 || key >= SIZE) {
            return;
        }
        values[key] = value;
        if (key == KEY_PARALLEL_LIMIT) {
            parallelLimit = value;
        } else if (key == KEY_TIME_OFFSET) {
            timeOffset = value;
        }
    }

    /** The value stored under the index, 0 when never set or out of range. */
    public static synchronized int getValue(int key) {
        return key < 0 || key >= SIZE ? 0 : values[key];
    }
}
