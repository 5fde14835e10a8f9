package sytetia;

/**
 * A failed request, with the HTTP response code it ended with.
 */
public class HttpRequestException extends Exception {
    private final int responseCode;

    public HttpRequestException(int responseCode, Throwable cause) {
        super("http request failed, code = " + responseCode, cause);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
