package app.im.request.http;

/**
 * What an IM http request got back: the http status, its reason phrase and the raw body (null when
 * the response had no byte body).
 */
public class HttpResponseBuilder {
    public int code;
    public String message;
    public byte[] body;
}
