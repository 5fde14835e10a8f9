/*
 * An unchecked exception that carries a message and a cause.
 */
package gecko.debug.error;

public class DebugRuntimeException extends RuntimeException {
    public DebugRuntimeException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
