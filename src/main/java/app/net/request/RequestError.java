/*
 * Keeps only the message of a failed request; other constructor arguments are discarded.
 */
package app.net.request;

public class RequestError {
    public String message;

    public RequestError(int statusCode, String jsonResult, String exception, String message) {
        this.message = message;
    }
}
