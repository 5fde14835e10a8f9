/*
 * Receives start and finish events for one indexed chunk of a download task.
 */
package download.aidl;

import app.download.task.DownloadTask;

public interface ChunkCallback {
    void onChunkFinish(DownloadTask downloadTask, int index);

    void onChunkStart(DownloadTask downloadTask, int index);
}
