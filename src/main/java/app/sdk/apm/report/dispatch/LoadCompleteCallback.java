package app.sdk.apm.report.dispatch;

/**
 * Marks a listener of the traffic report's usage times; it keeps the cache it reports for.
 */
public interface LoadCompleteCallback {
}
