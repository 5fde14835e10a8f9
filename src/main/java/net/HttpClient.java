/*
 * Base for HTTP clients: subclasses supply the GET, POST and multipart transport, while
 * postWithOptions prepares the body and headers and then hands off to performPost. The shared
 * static default client starts as StubHttpClient, whose methods all throw until setDefaultClient
 * installs another.
 */
package net;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import app.hybrid.monitor.util.CommonUtils;

public abstract class HttpClient {
    public static HttpClient defaultClient = new StubHttpClient();

    /**
     * compress gzips the body here and adds Content-Encoding; gzipEnabled is only passed on in
     * RequestOptions for the subclass to act on.
     */
    public String postWithOptions(String url, byte[] requestData, boolean compress, String contentType, boolean gzipEnabled) throws HttpException {

        byte[] uploadData = requestData;
        Map<String, String> requestHeaders = new HashMap<>();

        if (compress) {
            try {
                uploadData = gzip(requestData);
                requestHeaders.put("Content-Encoding", "gzip");
            } catch (Exception ex) {
                // A compression failure becomes an HttpException with code 0, since no request has
                // been sent.
                throw new HttpException(0, ex.getMessage());
            }
        }
        // An empty content type adds no Content-Type header.
        if (!CommonUtils.isEmptyString(contentType)) {
            requestHeaders.put("Content-Type", contentType);
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.gzipEnabled = gzipEnabled;
        String result = performPost(url, uploadData, requestHeaders, requestOptions);

        return result;
    }

    public static class RequestOptions {
        public boolean gzipEnabled;
    }


    /**
     * Returns null unless a subclass overrides it.
     */
    public byte[] performRawRequest(String url, byte[] source, Map<String, String> headers, RequestOptions options) throws HttpException {
        return null;
    }

    public abstract String performGet(String url, Map<String, String> headers, RequestOptions options) throws Exception;

    public abstract String performPost(String url, byte[] data, Map<String, String> headers, RequestOptions options) throws HttpException;

    public abstract String performMultipart(String url, List<Pair<String, String>> attachments, Map<String, String> headers, RequestOptions options) throws HttpException;


    public static byte[] gzip(byte[] input) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzip = null;
        try {
            // Starts with an 8 KiB buffer, which grows as needed.
            byteArrayOutputStream = new ByteArrayOutputStream(8 * 1024);
            gzip = new GZIPOutputStream(byteArrayOutputStream);
            gzip.write(input);
            // Closing finishes the gzip stream and writes its trailer, so the bytes are read only
            // after it; clearing the reference stops the finally block from closing the stream
            // twice.
            gzip.close();
            gzip = null;
            return byteArrayOutputStream.toByteArray();
        } finally {
            // only still set when writing or closing failed
            if (gzip != null) {
                gzip.close();
            }
        }

    }

    public static void setDefaultClient(HttpClient base) {
        // Passing the instance already installed does nothing.
        if (base == defaultClient) {
            return;
        }
        defaultClient = base;
    }



}
