/*
 * Logging sink with one method for error output and one for info output.
 */
package app.log;

public interface LogPrinter {
    void e(String tag, String msg);
    void i(String tag, String msg);
}
