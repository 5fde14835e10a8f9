package app.cookie.error;

import java.io.IOException;

/**
 * A network request that failed before a usable response came back; the network monitor files it
 * under its own error type.
 */
public class RequestFailedException extends IOException {
    public RequestFailedException(String message) {
        super(message);
    }

    public RequestFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
