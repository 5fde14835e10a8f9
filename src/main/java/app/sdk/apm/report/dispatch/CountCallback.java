package app.sdk.apm.report.dispatch;

/**
 * Marks a listener of the traffic report's usage counts; it keeps the cache it reports for.
 */
public interface CountCallback {
}
