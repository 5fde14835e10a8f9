/*
 * Runtime exception that pairs a detail message with a cause.
 */
package app.retry.error;

public class WrappedException extends RuntimeException {

    public WrappedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
