/*
 * Runtime exception that carries a message and a cause and adds nothing else.
 */
package app.retry.error;

public class ChainedException extends RuntimeException {

    public ChainedException(String message, Throwable cause) {
        super(message, cause);
    }
}
