/*
 * Holds one request's URL, headers, body, method and a 3000 ms default timeout.
 */
package app.net.probe.http;

import java.util.Map;

public class HttpRequest {
  public String url;
  public Map<String, String> headers;
  public String body;
  public String method;
  public int timeoutMillis = 3000;

  public HttpRequest(String url) {
    this.url = url;
  }
}
