/*
 * Holds an error code and message for a failed Result.
 */
package app.download.retry

class ErrorInfo(val code: Int, val message: String)
