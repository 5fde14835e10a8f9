/*
 * Fetches one URL into a preallocated file as a fixed number of byte-range segments, taken one
 * after another on the calling thread. Each finished segment is flagged in the shared
 * DownloadStateStore so that a later call skips it. The constructor fixes the segment count,
 * preferring the stored one so that ranges stay identical across resumes. A setting can cap how
 * many new segments one call fetches, leaving the rest for later calls.
 */
package app.download.state;

import webview.adblock.SettingsManager;
import app.net.probe.TaskState;
import app.net.probe.WebViewLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadTask {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int MAX_THREADS = CPU_COUNT + 1;
    /**
     * Process-wide tally of segments fetched by any task. It is only ever incremented here.
     */
    public static final AtomicInteger activeSegments = new AtomicInteger(0);


    public long totalLength;
    public int threadCount = 1;
    public final DownloadStateStore cache;
    public final String destPath;
    public final String url;

    /**
     * A stored segment count wins. Otherwise the given count is capped at 100 and stored, so 150
     * becomes 100. If both are zero or less, the count stays 1 and nothing is stored.
     */
    public DownloadTask(String url, String destPath, int threadCount, DownloadStateStore cache) {
        this.url = url;
        this.destPath = destPath;
        this.cache = cache;
        int cachedThread = cache.getSegNum();
        if (cachedThread > 0) {
            this.threadCount = cachedThread;
        } else if (threadCount > 0) {
            threadCount = Math.min(threadCount, 100);
            this.threadCount = threadCount;
            this.cache.setSegNum(threadCount);
        }
    }

    /**
     * Reloads the length from the store, so callers must save the size first. The loop makes
     * exactly one attempt.
     */
    public final boolean retryDownload() {
        totalLength = cache.getSize();
        WebViewLogger.logDebug("retryDownload url: " + url + " length: " + totalLength);
        final boolean isRetry = true;
        final int retry = isRetry ? 1 : 0;
        boolean finish = false;
        for (int i = 0; i < retry; i++) {
            finish = downloadWithSingleThread(url, destPath, totalLength);
            if (finish) {
                break;
            }
        }
        return finish;
    }

    private boolean downloadWithSingleThread(String url, String path, long length) {
        WebViewLogger.logDebug("downloadWithSingleThread");
        int cachedThread = threadCount;
        // Integer division, with the last segment taking the remainder. For length 1000 and 3
        // segments, the size is 333 and the ranges are 0 to 332, 333 to 665, then 666 to length.
        long segmentSize = threadCount > 0 ? length / threadCount : length;
        int segmentsLimit = SettingsManager.getInstance().getInt("sdk_download_segments_size", 0);
        // A limit of 0 or less, or one at least the segment count, means no cap. With a limit of
        // 2, two new segments are fetched and flagged, and then the method returns false unless
        // no segment remains.
        if (segmentsLimit <= 0 || segmentsLimit >= cachedThread) {
            segmentsLimit = cachedThread;
        }
        cache.setSegNum(cachedThread);
        boolean finish = false;
        RandomAccessFile randomAccessFile = null;
        try {
            URL urlObj = new URL(url);
            File dest = new File(path);
            // Opened in "rwd" mode, so each write reaches the device before the call returns.
            randomAccessFile = new RandomAccessFile(dest, "rwd");
            long range = 0;
            for (int j = 0; j < cachedThread; j++) {
                long end = range + segmentSize - 1;
                if (j == cachedThread - 1) {
                    end = length;
                }

                //已经下载好了
                if (cache.prefs.getBoolean(cache.segNumKey(j), false)) {
                    // The offset advances even for skipped segments, so later segments keep the
                    // same ranges as on the first run.
                    range = end + 1;
                    continue;
                }

                finish = TaskState.downloadSegment(urlObj, range, end, randomAccessFile);

                // The flag is stored for both outcomes, so a failed segment is refetched on the
                // next call.
                cache.setSegmentFlag(j, finish);

                if (finish) {
                    activeSegments.getAndIncrement();
                    segmentsLimit--;
                    // The cap only stops the loop while later segments remain. Hitting it on the
                    // last segment still ends in success.
                    if (segmentsLimit <= 0 && j < cachedThread - 1) {
                        WebViewLogger.logInfo("doDownloadTasks reach to limit.");
                        finish = false;
                        return finish;
                    }
                    range = end + 1;
                } else {
                    WebViewLogger.logInfo("doDownloadTasks download segment failed");
                    return finish;
                }
            }
            finish = true;
        } catch (Throwable T) {
            WebViewLogger.logInfo("doDownloadTasks error : ", T.toString());
            finish = false;
        } finally {
            // Runs on the early returns too, so the file is closed on every path.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    WebViewLogger.logInfo("random file close failed", e.toString());
                }
            }
        }
        return finish;
    }

    /**
     * Download status
     */
    public enum DownloadStatus {
        DOWNLOAD_FINISH, // 下载已完成
        DOWNLOAD_NEW, // 全新下载
        DOWNLOAD_PART // 部分完成
    }

}
