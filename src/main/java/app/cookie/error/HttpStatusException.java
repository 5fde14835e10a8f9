package app.cookie.error;

import java.io.IOException;

/**
 * A response whose HTTP status is an error, carrying that status code and the server's reason.
 */
public class HttpStatusException extends IOException {
    private final int statusCode;

    public HttpStatusException(int statusCode, String reason) {
        super(reason);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
