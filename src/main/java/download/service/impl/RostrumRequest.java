package download.service.impl;

import download.service.ChunkOffsetProvider;

/**
 * The engine's default retry delay (DownloadManager.chunkOffsetProvider, the local form of
 * IRetryDelayCalculator): for the n-th retry (1-based) of maxRetry, wait BASE_DELAY_MS doubled
 * per earlier retry, capped at MAX_DELAY_MS. A first attempt (n 0 or less) does not wait.
 */
public class RostrumRequest implements ChunkOffsetProvider {
    public static final long BASE_DELAY_MS = 1000L;
    public static final long MAX_DELAY_MS = 30_000L;

    @Override
    public long getChunkOffset(int retryIndex, int maxRetry) {
        if (retryIndex <= 0) {
            return 0L;
        }
        int shift = Math.min(retryIndex - 1, 16);
        return Math.min(BASE_DELAY_MS << shift, MAX_DELAY_MS);
    }
}
