/*
 * Builds a request URL from a method code and URL, parses responses, gives the host URL and maps a
 * throwable to an int code.
 */
package j.g.x0.a.b.a.bridge;

import org.json.JSONObject;

public interface ResponseParser {
    public String buildRequestUrl(int method, String url) throws Exception;

    public String parseResponse(int method, String url, JSONObject param) throws Exception;

    public String getHostUrl();

    public int checkResponseException(Throwable throwable);
}
