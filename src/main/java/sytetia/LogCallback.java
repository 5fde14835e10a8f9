package sytetia;

/**
 * Receives the analytics SDK's log lines.
 */
public interface LogCallback {
    void info(String msg, Throwable t);

    void debug(String msg, Throwable t);

    void error(String msg, Throwable t);
}
