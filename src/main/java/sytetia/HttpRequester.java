package sytetia;

import java.util.Map;

/**
 * The HTTP transport the analytics SDK sends through.
 */
public interface HttpRequester {
    String get(String url, Map<String, String> headers) throws HttpRequestException;

    String post(String url, byte[] data, Map<String, String> headers) throws HttpRequestException;

    byte[] postForBytes(String url, byte[] data, Map<String, String> headers) throws HttpRequestException;

    /**
     * Posts data with the given Content-Type.
     */
    String postWithContentType(String url, byte[] data, String contentType) throws HttpRequestException;
}
