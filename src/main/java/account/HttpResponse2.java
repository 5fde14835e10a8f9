package account;

import java.util.List;

/**
 * The answer to an account request: the url answered, its status code, the response headers and
 * the body text.
 */
public class HttpResponse2 {
    public final String url;
    public final int code;
    public final List<HttpHeader2> headers;
    public final String body;

    public HttpResponse2(String url, int code, List<HttpHeader2> headers, String body) {
        this.url = url;
        this.code = code;
        this.headers = headers;
        this.body = body;
    }
}
