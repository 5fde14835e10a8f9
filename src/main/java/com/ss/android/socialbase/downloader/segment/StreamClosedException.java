package com.ss.android.socialbase.downloader.segment;

import com.ss.android.socialbase.downloader.exception.BaseException;

/**
 * Thrown when a segment pool is used after it was closed; the message names the operation that
 * found it closed ("obtain", "read", ...).
 */
public class StreamClosedException extends BaseException {
    /** Error code of a write loop stopped by its closed segment stream. */
    public static final int ERROR_CODE = 1068;

    public StreamClosedException(String operation) {
        super(ERROR_CODE, operation);
    }
}
