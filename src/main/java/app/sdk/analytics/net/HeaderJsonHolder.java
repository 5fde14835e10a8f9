package app.sdk.analytics.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import sdk.tracker.applog.config.AppLogContext;
import sytetia.HttpRequestException;

/**
 * Plain HttpURLConnection transport for the analytics SDK.
 */
public final class HeaderJsonHolder {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private static final int TIMEOUT_MS = 15000;

    /**
     * The header whose identifying fields go into every upload URL; set by the tracker once it
     * has one, null before.
     */
    public static volatile JSONObject headerJson;

    /**
     * Header keys copied into upload URLs by appendHeaderParams.
     */
    private static final String[] URL_KEYS = {"aid", "device_id", "install_id", "channel",
            "app_version", "version_code", "os", "device_platform"};

    private HeaderJsonHolder() {
    }

    /**
     * Appends the header's identifying fields that the URL does not have yet as query params. A
     * null header leaves the URL as it is.
     */
    public static String appendHeaderParams(String url, JSONObject header) {
        if (url == null || header == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        boolean hasQuery = url.indexOf('?') >= 0;
        for (String key : URL_KEYS) {
            Object value = header.opt(key);
            if (value == null || value == JSONObject.NULL || url.contains(key + "=")) {
                continue;
            }
            try {
                sb.append(hasQuery ? '&' : '?').append(key).append('=')
                        .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                hasQuery = true;
            } catch (IOException ignored) {
                // UTF-8 is always supported
            }
        }
        return sb.toString();
    }

    /**
     * Posts the packed events to each URL in turn until one answers 200, and returns the last
     * response code: 200 on success, the HTTP code of a refusal, or -1 when no connection could be
     * made. The body is gzipped when the config asks for it. token holds the key id and secret of
     * an encrypted body; a null id means a plain body.
     */
    public static int sendRequest(String[] urls, byte[] body, AppLogContext config, String[] token) {
        int code = -1;
        if (urls == null || body == null) {
            return code;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        byte[] data = body;
        if (config != null && config.config.gzipEnabled) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream(body.length);
                try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                    gzip.write(body);
                }
                data = out.toByteArray();
                headers.put("Content-Encoding", "gzip");
            } catch (IOException e) {
                data = body;
            }
        }
        if (token != null && token.length > 0 && token[0] != null) {
            headers.put("X-Key-Id", token[0]);
        }
        for (String url : urls) {
            try {
                code = requestForResponse(METHOD_POST, url, headers, data, 0).code;
            } catch (HttpRequestException e) {
                code = e.getResponseCode();
            }
            if (code == HttpURLConnection.HTTP_OK) {
                break;
            }
        }
        return code;
    }

    /**
     * True for failures worth pausing and retrying later: no connection (code 0 or below) and
     * server errors (5xx).
     */
    public static boolean shouldRetry(int code) {
        return code <= 0 || code >= 500;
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
