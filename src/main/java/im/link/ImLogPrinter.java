/*
 * A LogDelegate that passes each tag, message and throwable unchanged to LinkLog.logWithThrowable.
 */
package im.link;

public class ImLogPrinter extends LogDelegate {
    @Override
    public void log(String tag, String log, Throwable throwable) {
        LinkLog.logWithThrowable(tag, log, throwable);
    }
}
