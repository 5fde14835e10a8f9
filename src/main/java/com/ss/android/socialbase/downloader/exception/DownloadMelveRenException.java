package com.ss.android.socialbase.downloader.exception;

/**
 * A download failure raised by the MelveRen network stack, with the stack's request log kept for
 * the download monitor.
 */
public class DownloadMelveRenException extends BaseException {
    private String requestLog;

    public DownloadMelveRenException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public DownloadMelveRenException(int errorCode, Throwable cause) {
        super(errorCode, cause);
    }

    public String getRequestLog() {
        return requestLog;
    }

    /** Returns this, so it can be chained on construction. */
    public DownloadMelveRenException setRequestLog(String requestLog) {
        this.requestLog = requestLog;
        return this;
    }
}
