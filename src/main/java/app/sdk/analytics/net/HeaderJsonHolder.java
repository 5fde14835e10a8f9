package app.sdk.analytics.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import sytetia.HttpRequestException;

/**
 * Plain HttpURLConnection transport for the analytics SDK.
 */
public final class HeaderJsonHolder {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private static final int TIMEOUT_MS = 15000;

    private HeaderJsonHolder() {
    }

    /**
     * A finished request: its HTTP code and the raw response body.
     */
    public static final class Response {
        public final int code;
        public final byte[] body;

        public Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * Sends the request and returns the body as UTF-8 text.
     */
    public static String request(int method, String url, HashMap<String, String> headers, byte[] data)
            throws HttpRequestException {
        byte[] body = requestForResponse(method, url, headers, data, 0).body;
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }

    /**
     * Sends a GET (method 0) or POST (method 1) request. A code other than 200 throws with that
     * code, a transport failure throws with code -1. retryCount extra attempts are made after a
     * transport failure.
     */
    public static Response requestForResponse(int method, String url, HashMap<String, String> headers,
                                              byte[] data, int retryCount) throws HttpRequestException {
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod(method == METHOD_POST ? "POST" : "GET");
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (method == METHOD_POST && data != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(data);
                    }
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new HttpRequestException(code, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    return new Response(code, readAll(in));
                }
            } catch (IOException e) {
                last = e;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        throw new HttpRequestException(-1, last);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
