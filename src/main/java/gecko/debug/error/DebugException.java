/*
 * Two unchecked exception types that carry a message and a cause.
 */
package gecko.debug.error;

public class DebugException extends RuntimeException {
    public DebugException(String message, Throwable e) {
        super(message, e);
    }
}
