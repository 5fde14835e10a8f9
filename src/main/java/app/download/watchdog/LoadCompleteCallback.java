package app.download.watchdog;

/**
 * The completion callback a download chunk holds while its transfer is pending. DownloadChunk
 * drops it (sets it to null) when the chunk is stopped; nothing is called on it.
 */
public interface LoadCompleteCallback {
}
