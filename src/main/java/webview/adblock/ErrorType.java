package webview.adblock;

/**
 * Error kinds of the web kernel that EventReporter.reportError sends.
 */
public enum ErrorType {
    JSON_OUT_FORMAT_ERROR
}
