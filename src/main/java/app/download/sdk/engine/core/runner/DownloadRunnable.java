package app.download.sdk.engine.core.runner;

import android.os.Handler;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.download.ipc.CodecUtils;
import app.download.ipc.SpeedEstimator;
import app.download.state2.RunStatus;
import app.download.task.DownloadTask;
import app.network.HttpCall;
import app.network.HttpResponse2;
import download.service.ChunkOffsetProvider;
import download.service.DownloadController;
import download.service.DownloadManager;
import download.service.DownloadTaskHandler;
import download.service.impl.DownloadTaskManager;

/**
 * Runs one download task on a pool thread (DownloadExecutor.putActiveTask submits it): opens the
 * url through the engine's http clients (DownloadManager.requestWithFallback), resuming from the
 * bytes already in the temp file with a Range request, writes the body with a DownloadController
 * and reports through a DownloadTaskHandler: start (2), file info (3), progress (4), retries (5),
 * then the verified save (-3) or the error (-1). Network errors are retried up to the task's
 * retryCount, each after the engine's retry delay (DownloadManager.chunkOffsetProvider).
 * DownloadExecutor cancels or pauses it from other threads through runStatus, chunkDownloader and
 * connectionTask.
 */
public class DownloadRunnable implements Runnable, DownloadController.BlockListener {
    /** Error codes of this runner: no connection/response, bad http status, body cut short. */
    public static final int ERROR_CONNECT = 1023;
    public static final int ERROR_HTTP_STATUS = 1004;
    public static final int ERROR_IO = 1056;

    public final DownloadTask downloadTask;
    public final DownloadInfo downloadInfo;
    public final DownloadTaskHandler taskHandler;
    public volatile RunStatus runStatus = RunStatus.RUN_STATUS_NONE;
    /** Writer of the current response body; null between connections. */
    public volatile DownloadController chunkDownloader;
    /** The connection being opened; null once it answered. */
    public volatile HttpCall connectionTask;
    /** The response being read. */
    public volatile HttpResponse2 response;
    /** Time (ms) the runner was queued. */
    public long enqueueTime;
    /** Download speed samples of this run. */
    public final SpeedEstimator progressTracker = new SpeedEstimator();
    /** The pool's handle on this runner. */
    public volatile Future future;
    /** True while run() is executing. */
    public final AtomicBoolean alive = new AtomicBoolean();

    public DownloadRunnable(DownloadTask task, Handler handler) {
        this.downloadTask = task;
        this.downloadInfo = task == null ? null : task.downloadInfo;
        this.taskHandler = new DownloadTaskHandler(task, handler);
    }

    public int getDownloadId() {
        DownloadInfo info = this.downloadInfo;
        return info == null ? 0 : info.getId();
    }

    public boolean isStopped() {
        RunStatus status = this.runStatus;
        return status == RunStatus.RUN_STATUS_CANCELED || status == RunStatus.RUN_STATUS_PAUSE;
    }

    /** Stops the run as a pause: it ends after the current block and reports -2. */
    public void pause() {
        this.runStatus = RunStatus.RUN_STATUS_PAUSE;
        stopTransfer();
        if (this.chunkDownloader == null && this.connectionTask == null && !this.alive.get()) {
            onStatusChanged();
        }
    }

    private void stopTransfer() {
        DownloadController writer = this.chunkDownloader;
        if (writer != null) {
            writer.cancel();
        }
        HttpCall call = this.connectionTask;
        if (call != null) {
            call.cancel();
        }
    }

    /** Forgets the connection and the writer (the task was removed). */
    public void clear() {
        this.connectionTask = null;
        this.chunkDownloader = null;
        this.future = null;
    }

    /** Closes the open response, if any. */
    public void closeResources() {
        HttpResponse2 current = this.response;
        this.response = null;
        if (current != null) {
            try {
                current.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reports how the run ended when it was stopped from outside: -2 (paused, bytes stored) for a
     * pause, -4 for a cancel.
     */
    public void onStatusChanged() {
        RunStatus status = this.runStatus;
        if (status == RunStatus.RUN_STATUS_PAUSE) {
            this.taskHandler.onReserveWifiPause();
        } else if (status == RunStatus.RUN_STATUS_CANCELED) {
            this.taskHandler.pause();
        }
    }

    @Override
    public void onBlockWritten(long bytes, long position) {
        this.progressTracker.addSample(position, System.currentTimeMillis());
        this.taskHandler.onProgress(bytes);
    }

    @Override
    public void run() {
        this.alive.set(true);
        try {
            runDownload();
        } finally {
            closeResources();
            this.chunkDownloader = null;
            this.connectionTask = null;
            this.alive.set(false);
            DownloadTaskManager manager = DownloadManager.getDefaultStore();
            if (manager != null) {
                manager.registerHandler(this);
            }
        }
    }

    private void runDownload() {
        DownloadInfo info = this.downloadInfo;
        if (info == null) {
            return;
        }
        if (isStopped()) {
            onStatusChanged();
            return;
        }
        this.taskHandler.resumeDownload();
        int maxRetry = Math.max(0, info.retryCount);
        for (int attempt = 0; ; attempt++) {
            try {
                downloadOnce(info);
                if (isStopped()) {
                    onStatusChanged();
                }
                return;
            } catch (BaseException e) {
                if (isStopped()) {
                    onStatusChanged();
                    return;
                }
                if (attempt < maxRetry && CodecUtils.isNetworkError(e)) {
                    this.taskHandler.updateStatus(5, e);
                    if (!waitBeforeRetry(attempt + 1, maxRetry)) {
                        onStatusChanged();
                        return;
                    }
                    continue;
                }
                this.runStatus = RunStatus.RUN_STATUS_ERROR;
                this.taskHandler.handleError(e);
                return;
            } finally {
                closeResources();
                this.chunkDownloader = null;
            }
        }
    }

    /** Sleeps the engine's retry delay; false when the run was stopped meanwhile. */
    private boolean waitBeforeRetry(int retry, int maxRetry) {
        ChunkOffsetProvider delays = DownloadManager.chunkOffsetProvider;
        long delay = delays == null ? 0L : delays.getChunkOffset(retry, maxRetry);
        if (delay > 0L) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return !isStopped();
    }

    /** One connection: from the bytes already on disk to the end of the body, then the save. */
    private void downloadOnce(DownloadInfo info) throws BaseException {
        if (TextUtils.isEmpty(info.url)) {
            throw new BaseException(ERROR_CONNECT, "download url is empty");
        }
        File dir = new File(info.getSaveDirectory());
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new BaseException(ERROR_IO, "can't create download directory " + dir);
        }
        File temp = new File(dir, info.getTempFileName());
        long start = info.getCurBytes();
        if (!temp.exists()) {
            start = 0L;
        } else if (temp.length() < start) {
            start = temp.length();
        }
        List<HttpHeader> headers = new ArrayList<>();
        if (info.httpHeaders != null) {
            headers.addAll(info.httpHeaders);
        }
        if (start > 0L) {
            headers.add(new HttpHeader("Range", "bytes=" + start + "-"));
            if (!TextUtils.isEmpty(info.eTag)) {
                headers.add(new HttpHeader("If-Range", info.eTag));
            }
        }
        HttpResponse2 current;
        try {
            current = DownloadManager.requestWithFallback(true, 0, info.url, null, headers, 0, false, info);
            this.connectionTask = current;
        } catch (BaseException e) {
            throw e;
        } catch (Exception e) {
            throw new BaseException(ERROR_CONNECT, e);
        }
        if (current == null) {
            throw new BaseException(ERROR_CONNECT, "no response for " + info.url);
        }
        this.response = current;
        if (isStopped()) {
            return;
        }
        try {
            int code = current.getResponseCode();
            this.connectionTask = null;
            if (code == 416 && start > 0L && info.totalBytes > 0L && start >= info.totalBytes) {
                // The file on disk is already complete.
                info.setCurBytesSafely(info.totalBytes, true);
                this.taskHandler.verifyAndSaveFile();
                return;
            }
            if (code < 200 || code >= 300) {
                throw new BaseException(ERROR_HTTP_STATUS, "http response code " + code);
            }
            if (code != 206) {
                start = 0L;
            }
            long total = totalLength(current, start);
            String eTag = current.getHeader("ETag");
            if (start == 0L || total != info.totalBytes) {
                this.taskHandler.onFileInfoReceived(total, eTag, null);
            }
            DownloadController writer = new DownloadController(info, this.taskHandler);
            this.chunkDownloader = writer;
            if (isStopped()) {
                writer.cancel();
            }
            long written;
            RandomAccessFile out = null;
            InputStream in = null;
            try {
                out = new RandomAccessFile(temp, "rw");
                if (start == 0L) {
                    out.setLength(0L);
                }
                in = current.getInputStream();
                written = writer.transfer(in, out, start, this);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } finally {
                CodecUtils.closeQuietly(in, out);
            }
            if (isStopped() || writer.canceled) {
                return;
            }
            long end = start + written;
            info.setCurBytesSafely(end, true);
            if (total > 0L && end < total) {
                throw new BaseException(ERROR_IO, new IOException("stream ended at " + end + " of " + total));
            }
            if (total <= 0L) {
                this.taskHandler.onFileInfoReceived(end, eTag, null);
            }
            this.taskHandler.verifyAndSaveFile();
        } catch (IOException e) {
            throw new BaseException(ERROR_IO, e);
        }
    }

    /** Whole file length: the total of Content-Range, else start + Content-Length, else -1. */
    private static long totalLength(HttpResponse2 response, long start) {
        String range = response.getHeader("Content-Range");
        if (!TextUtils.isEmpty(range)) {
            int slash = range.lastIndexOf('/');
            if (slash >= 0 && slash + 1 < range.length()) {
                try {
                    return Long.parseLong(range.substring(slash + 1).trim());
                } catch (NumberFormatException ignored) {
                }
            }
        }
        String length = response.getHeader("Content-Length");
        if (!TextUtils.isEmpty(length)) {
            try {
                return start + Long.parseLong(length.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return -1L;
    }
}
