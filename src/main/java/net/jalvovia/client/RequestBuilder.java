/*
 * Collects the pieces of one outgoing HTTP request: method, path, headers, timeouts, retry
 * settings, query string and body. The constructor picks a body mode from its flags and creates
 * the form body, or the multipart body with its OkHttp builder, or neither. addHeader,
 * addQueryParam and addPart then fill the builder in place, and joinUrl glues a base URL to a
 * relative one. Two nested wrappers let a body report a different content type than the one it
 * carries.
 */
package net.jalvovia.client;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody.Builder;
import okhttp3.RequestBody;

import okio.BufferedSink;

import net.jalvovia.client.body.FormEncodedBody;
import net.jalvovia.client.body.MultipartBody;
import net.jalvovia.client.body.OutboundBody;
import app.net.model.Header2;

public final class RequestBuilder {
    public String method;
    public String path;
    public final Endpoint endpoint;

    public List<Header2> headers;
    public String contentType;
    public boolean hasDelay;

    public int connectTimeout;
    public int readTimeout;
    public boolean retryOnFailure;
    public int maxRetries;

    public OutboundBody requestBody;
    public RequestBody body;
    /** Non-null only if this is a multipart request. */
    public final MultipartBody multipartBody;
    public Builder multipartBuilder;
    public final FormEncodedBody formBody;

    public StringBuilder queryBuilder;
    public String queryString;

    public Object payload;

    public String boundary;
    public final boolean hasBody;
    public boolean formEncoded;
    public String relativeUrl;
    public Map<Class<?>, Object> tags = new LinkedHashMap<>();

    /**
     * formEncoded wins over multipart, so when both flags are true only the form body is created.
     * requestBody points at whichever body object was created and stays null when neither flag is
     * set.
     */
    public RequestBuilder(
            String method,
            Endpoint endpoint,
            String relativeUrl,
            List<Header2> headers,
            String contentType,
            int connectTimeout, int readTimeout,
            boolean retryOnFailure, int maxRetries, boolean hasDelay,
            Object payload,
            boolean hasBody, boolean formEncoded, boolean multipart,
            String boundary) {
        this.method = method;
        this.endpoint = endpoint;
        this.path = relativeUrl;
        this.headers = headers;
        this.contentType = contentType;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryOnFailure = retryOnFailure;
        this.maxRetries = maxRetries;
        this.hasDelay = hasDelay;
        this.payload = payload;
        this.hasBody = hasBody;

        this.boundary = boundary;
        if (formEncoded) {
            this.requestBody = formBody = new FormEncodedBody();
            multipartBody = null;
            multipartBuilder = null;
        } else {
             if (multipart) {
                 formBody = null;
                 this.requestBody = multipartBody = new MultipartBody();
                 Builder builder = multipartBuilder = new Builder();
                 // okhttp3.MultipartBody.FORM is multipart/form-data, so the type check below
                 // always passes and the builder gets that form type.
                 MediaType type = okhttp3.MultipartBody.FORM;
                 Objects.requireNonNull(type, "type == null");
                 if (!type.type().equals("multipart")) {
                     throw new IllegalArgumentException("multipart != " + type);
                 }
                 builder.setType(type);
             } else {
                 formBody = null;
                 multipartBody = null;
                 multipartBuilder = null;
             }
        }
    }

    /**
     * A Content-Type header is not stored in the list. Its name is matched case-insensitively, and
     * its value replaces contentType, so a later call overrides an earlier one. Any other name is
     * appended, duplicates included, and the list is created on first use when the constructor got
     * null.
     */
    public void addHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Header name must not be null.");
        }
        if ("Content-Type".equalsIgnoreCase(name)) {
            String type = value;
            contentType = type;
        }else {
            List<Header2> headers1 = headers;
            if (headers1 == null){
                headers1 = new ArrayList<Header2>(2);
                headers = headers1;
            }
            headers.add(new Header2(name, value));
        }
    }

    /**
     * Works only for a multipart request, because without a multipart builder the null check
     * throws NullPointerException. Content-Type and Content-Length must not appear in the part
     * headers, since the part body supplies them. headers may be null.
     */
    public void addPart(Headers headers, RequestBody body) {
        Builder builder = multipartBuilder;
        Objects.requireNonNull(builder);
        if (headers != null && headers.get("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers != null && headers.get("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        okhttp3.MultipartBody.Part part = okhttp3.MultipartBody.Part.create(headers,
                body);
        builder.addPart(part);
    }

    /**
     * Appends one parameter to queryBuilder, starting with '?' and using '&' after that. When
     * encoded is true, the name and value are URL-encoded as UTF-8 here, so a space becomes '+';
     * otherwise they are appended as given. A null or empty value writes the bare name. Example:
     * ("a", "b c", true) then ("d", "", false) gives "?a=b+c&d".
     */
    public void addQueryParam(String name, String value, boolean encoded) {
        if (name == null)
            throw new IllegalArgumentException("Query param name must not be null.");

        try {
            StringBuilder query = queryBuilder;
            if (query == null) {
                query = new StringBuilder();
                queryBuilder = query;
            }
            query.append(query.length() > 0 ? '&' : '?');

            if (encoded)
                name = URLEncoder.encode(name, "UTF-8");

            if (encoded && value != null)
                value = URLEncoder.encode(value, "UTF-8");

            if (value != null && !value.isEmpty())
                query.append(name).append('=').append(value);
            else
                query.append(name);

        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected in
            // practice.
            throw new RuntimeException("Unable to convert query parameter \"" + name
                    + "\" value to UTF-8: " + value, e);
        }
    }

    public final StringBuilder joinUrl(String baseUrl, String url) {
        StringBuilder apiUrl = new StringBuilder(baseUrl);
        if (baseUrl.endsWith("/"))
            apiUrl.deleteCharAt(apiUrl.length() - 1);

        return apiUrl.append(url);
    }

    // Wraps a request body and reports the given content type for it.
    public static class TypedRequestBody extends RequestBody {
        public final RequestBody delegate;
        public final String contentType;

        public TypedRequestBody(RequestBody delegate, String contentType) {
            this.delegate = delegate;
            this.contentType = contentType;
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public MediaType contentType() {
            // The stored string is parsed on every call, and MediaType.get throws
            // IllegalArgumentException if it is not a valid media type.
            return MediaType.get(contentType);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            delegate.writeTo(sink);
        }
    }

    /**
     * OutboundBody counterpart of TypedRequestBody. It reports the given content type as is,
     * without parsing, and forwards writing, file name, transfer encoding and length to the
     * wrapped body.
     */
    public static class NamedOutboundBody implements OutboundBody{

        public final OutboundBody delegate;
        public final String contentType;

        public NamedOutboundBody(OutboundBody delegate, String contentType){
            this.delegate = delegate;
            this.contentType = contentType;
        }
        @Override
        public String contentType() {
            return contentType;
        }

        @Override
        public void writeTo(OutputStream stream) throws IOException {
            delegate.writeTo(stream);
        }

        @Override
        public String fileName() {
            return delegate.fileName();
        }

        @Override
        public String transferEncoding() {
            return delegate.transferEncoding();
        }

        @Override
        public long length() {
            return delegate.length();
        }
    }
}
