package com.bytedance.apm.net;

import com.bytedance.services.apm.api.HttpResponse;
import com.bytedance.services.apm.api.IHttpService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The APM's own HTTP client, used when the host registers none: a plain HttpURLConnection with
 * 15-second timeouts.
 */
public class DefaultHttpServiceImpl implements IHttpService {

    private static final int TIMEOUT_MS = 15000;

    @Override
    public HttpResponse doPost(String url, byte[] body, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null && body.length > 0) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                    responseHeaders.put(field.getKey(), field.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = null;
            if (in != null) {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int read;
                    while ((read = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, read);
                    }
                    bytes = buffer.toByteArray();
                } finally {
                    in.close();
                }
            }
            return new HttpResponse(status, responseHeaders, bytes);
        } finally {
            connection.disconnect();
        }
    }
}
