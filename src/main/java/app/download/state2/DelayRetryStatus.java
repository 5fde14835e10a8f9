/*
 * Names four delayed-retry stages: none, waiting, downloading and downloaded.
 */
package app.download.state2;

public enum DelayRetryStatus {
    DELAY_RETRY_NONE,
    DELAY_RETRY_WAITING,
    DELAY_RETRY_DOWNLOADING,
    DELAY_RETRY_DOWNLOADED
}
