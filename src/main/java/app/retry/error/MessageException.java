/*
 * Runtime exception that carries only a detail message.
 */
package app.retry.error;

public class MessageException extends RuntimeException {

    public MessageException(String detailMessage) {
        super(detailMessage);
    }

}
