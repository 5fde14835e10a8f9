/*
 * Holder for one HTTP response: headers, body, numeric status code and status message, each stored
 * in a final field set once by the constructor.
 */
package app.net;

import java.util.Map;

public class HttpResponse2 {

  public final Map<String, String> responseHeaders;
  public final String body;
  public final int statusCode;
  public final String statusMessage;

  public HttpResponse2(
      Map<String, String> responseHeaders,
      String body,
      int statusCode,
      String statusMessage) {
    this.responseHeaders = responseHeaders;
    this.body = body;
    this.statusCode = statusCode;
    this.statusMessage = statusMessage;
  }

}
