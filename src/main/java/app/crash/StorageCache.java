package app.crash;

/**
 * Process-wide cache of the device's internal storage figures, filled once on first read.
 */
public final class StorageCache {
    /** Total internal storage in bytes; 0 until first read. */
    public static long romTotal;
    /** {total, available} internal storage in bytes; null until first read. */
    public static long[] romSize;

    private StorageCache() {
    }
}
