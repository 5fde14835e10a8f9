/*
 * Holds a no-op log sink and a replaceable shared delegate.
 */
package im.link;

public class LogDelegate {

    public static LogDelegate noOp = new LogDelegate();

    public static LogDelegate delegate;

    public void log(String tag, String msg, Throwable throwable) {
    }
}
