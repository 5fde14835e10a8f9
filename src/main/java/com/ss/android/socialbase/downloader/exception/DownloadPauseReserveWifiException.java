package com.ss.android.socialbase.downloader.exception;

/**
 * Thrown by the segment writer when a task that reserves Wi-Fi finds the device on a mobile
 * network: the task handler pauses it (status -2) until Wi-Fi is back, rather than failing it.
 */
public class DownloadPauseReserveWifiException extends BaseException {
    /** Error code of a download paused to wait for Wi-Fi. */
    public static final int ERROR_CODE = 1013;

    public DownloadPauseReserveWifiException() {
        super(ERROR_CODE, "download paused: waiting for Wi-Fi");
    }
}
