package app.im.request.http;

/**
 * One IM request sent over http (the fallback when ws is not usable): where it goes, its content
 * type and its encoded body.
 */
public class HttpRequest {
    public String url;
    public String contentType;
    public byte[] body;

    @Override
    public String toString() {
        return "HttpRequest{url=" + url + ", contentType=" + contentType + ", bodyLength=" + (body == null ? 0 : body.length) + '}';
    }

    /**
     * Holds the request while the caller fills it in.
     */
    public static class Builder {
        public final HttpRequest request = new HttpRequest();

        public HttpRequest build() {
            return request;
        }
    }
}
