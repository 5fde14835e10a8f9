/*
 * Logging sink that Log2 forwards to: four methods take a tag and a message, and error and fatal
 * also take a throwable.
 */
package apm.util.log;

public interface Logger2 {

    void d(String tag, String message);

    void e(String tag, String message);

    void error(String tag, String message, Throwable throwable);

    void i(String tag, String message);

    void w(String tag, String message);

    void fatal(String tag, String message, Throwable throwable);
}
