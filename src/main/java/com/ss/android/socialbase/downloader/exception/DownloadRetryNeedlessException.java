package com.ss.android.socialbase.downloader.exception;

/**
 * A download failure that retrying cannot mend (e.g. the byte counts changed under another
 * process): the task handler fails the task at once instead of scheduling a retry.
 */
public class DownloadRetryNeedlessException extends BaseException {

    public DownloadRetryNeedlessException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
