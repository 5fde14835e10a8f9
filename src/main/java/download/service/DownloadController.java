package download.service;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Moves the body of one response into the task's temp file, block by block, for
 * DownloadRunnable. It keeps to the task's speed limit (DownloadInfo.throttleSpeed, bytes per second,
 * 0 for none): after each block it sleeps as long as the bytes written so far are ahead of the
 * limit. ProcessDownloadManager.setThrottle changes the limit while it runs (speedChanged: the
 * limit is read again; speedNeedsRestart: the timing starts over from the current position).
 * cancel() stops it after the current block.
 */
public class DownloadController {
    /** Told of each block written. */
    public interface BlockListener {
        void onBlockWritten(long bytes, long position);
    }

    public final DownloadInfo downloadInfo;
    /** Status reporter of the task this controller writes for (ControllerTask pauses through it). */
    public final DownloadTaskHandler taskHandler;
    public volatile boolean speedChanged;
    public volatile boolean speedNeedsRestart;
    public volatile boolean canceled;

    public DownloadController(DownloadInfo downloadInfo, DownloadTaskHandler taskHandler) {
        this.downloadInfo = downloadInfo;
        this.taskHandler = taskHandler;
    }

    public void cancel() {
        this.canceled = true;
    }

    /**
     * Copies in to out from position on, until the stream ends or cancel(); returns the bytes
     * written. The task's current bytes follow each block.
     */
    public long transfer(InputStream in, RandomAccessFile out, long position, BlockListener listener) throws IOException, InterruptedException {
        int bufferSize = DownloadManager.bufferSize > 0 ? DownloadManager.bufferSize : 8192;
        byte[] buffer = new byte[bufferSize];
        long written = 0L;
        long limit = downloadInfo.throttleSpeed;
        long windowStart = System.currentTimeMillis();
        long windowBytes = 0L;
        out.seek(position);
        int read;
        while (!canceled && (read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            written += read;
            windowBytes += read;
            downloadInfo.setCurBytesSafely(position + written, true);
            if (listener != null) {
                listener.onBlockWritten(read, position + written);
            }
            if (speedChanged) {
                speedChanged = false;
                limit = downloadInfo.throttleSpeed;
            }
            if (speedNeedsRestart) {
                speedNeedsRestart = false;
                windowStart = System.currentTimeMillis();
                windowBytes = 0L;
            }
            if (limit > 0L) {
                long due = windowStart + windowBytes * 1000L / limit;
                long wait = due - System.currentTimeMillis();
                if (wait > 0L) {
                    Thread.sleep(wait);
                }
            }
        }
        return written;
    }
}
