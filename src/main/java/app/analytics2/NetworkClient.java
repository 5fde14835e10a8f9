/*
 * Adapts the HttpRequester interface onto the static HeaderJsonHolder request methods, returning
 * the response as text or, for postForBytes, as the raw body bytes.
 */
package app.analytics2;

import android.text.TextUtils;

import sytetia.HttpRequestException;
import sytetia.HttpRequester;

import app.sdk.analytics.net.HeaderJsonHolder;

import java.util.HashMap;
import java.util.Map;

public class NetworkClient implements HttpRequester {
    @Override
    public String get(String url, Map<String, String> headers) throws HttpRequestException {
        // headers must be a HashMap or null; any other Map type fails the cast with
        // ClassCastException.
        return HeaderJsonHolder.request(0, url, (HashMap<String, String>) headers, null);
    }

    @Override
    public String post(String url, byte[] data, Map<String, String> headers) throws HttpRequestException {
        return HeaderJsonHolder.request(1, url, (HashMap<String, String>) headers, data);
    }

    @Override
    public byte[] postForBytes(String url, byte[] data, Map<String, String> headers) throws HttpRequestException {
        return HeaderJsonHolder.requestForResponse(1, url, (HashMap<String, String>) headers, data, 1).body;
    }

    @Override
    public String postWithContentType(String url, byte[] data, String contentType) throws HttpRequestException {
        // A fresh HashMap satisfies the cast in post; an empty or null content type sends no
        // Content-Type header.
        final HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        return post(url, data, headers);
    }
}
