package download.service.impl;

import download.service.ChunkSizeCalculator;

/**
 * The engine's default chunk count (DownloadManager.chunkSizeCalculator): how many connections
 * share a download of the given length. Small files take one; larger ones one more per size step,
 * up to MAX_CHUNKS. An unknown length (0 or less) is one chunk.
 */
public class ActivityCallback implements ChunkSizeCalculator {
    public static final int MAX_CHUNKS = 4;
    public static final long ONE_MB = 1024L * 1024L;

    @Override
    public int getBlockSize(long totalLength) {
        if (totalLength < 5L * ONE_MB) {
            return 1;
        }
        if (totalLength < 20L * ONE_MB) {
            return 2;
        }
        if (totalLength < 50L * ONE_MB) {
            return 3;
        }
        return MAX_CHUNKS;
    }
}
