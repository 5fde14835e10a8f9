package app.download.task;

import download.service.ChunkSizeCalculator;

/**
 * Chunk count of a throttled task (DownloadInfo.throttleSpeed, its speed limit, is positive): one
 * connection whatever the length, so the limit applies to the whole download.
 */
public class SingleChunkCalculator implements ChunkSizeCalculator {
    @Override
    public int getBlockSize(long totalLength) {
        return 1;
    }
}
