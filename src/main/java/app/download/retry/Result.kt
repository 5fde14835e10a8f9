/*
 * Outcome of a request: value when success is true, otherwise error, and RequestObserver requires
 * the matching field to be non-null.
 */
package app.download.retry

class Result<T>(val value: T?, val error: ErrorInfo?, val success: Boolean)
