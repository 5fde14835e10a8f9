/*
 * Contract for choosing a block size from a download's total length.
 */
package download.service;

public interface ChunkSizeCalculator {
    int getBlockSize(long totalLength);
}
