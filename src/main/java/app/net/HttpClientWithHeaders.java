/*
 * Adds a JSON POST variant that also sends the given request headers.
 */
package app.net;

import java.util.Map;

public interface HttpClientWithHeaders extends HttpClient{
  HttpResponse2 postWithHeaders(
      String url, String jsonObjectStr, Map<String, String> requestHeaders) throws Exception;

}
