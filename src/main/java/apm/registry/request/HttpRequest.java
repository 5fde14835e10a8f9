/*
 * Plain holder for an outgoing request's URL, header map and raw body bytes, stored by reference
 * as given.
 */
package apm.registry.request;

import java.util.Map;

public class HttpRequest {

    public String url;
    public Map<String, String> headers;
    public byte[] body;

    public HttpRequest(String url, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }
}
