package webview.adblock;

/**
 * Sink for tagged log messages at info, warn and error levels.
 */
public interface LogBackend {
    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
