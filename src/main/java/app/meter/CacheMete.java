package app.meter;

/**
 * Meter of the media cache: the share (0..1) of the bytes played that came from the cache, over
 * the reads recorded so far; -1 before any read.
 */
public final class CacheMete {
    private static final CacheMete INSTANCE = new CacheMete();

    private long cachedBytes;
    private long totalBytes;

    private CacheMete() {
    }

    public static CacheMete getInstance() {
        return INSTANCE;
    }

    public synchronized void record(long bytes, boolean fromCache) {
        if (bytes <= 0) {
            return;
        }
        totalBytes += bytes;
        if (fromCache) {
            cachedBytes += bytes;
        }
    }

    public synchronized double getCurrentValue() {
        return totalBytes == 0 ? -1.0 : (double) cachedBytes / totalBytes;
    }

    public synchronized void reset() {
        cachedBytes = 0;
        totalBytes = 0;
    }
}
