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

import o.a0;

import okio.BufferedSink;

import net.jalvovia.client.body.FormEncodedBody;
import net.jalvovia.client.body.MultipartBody;
import net.jalvovia.client.body.OutboundBody;
import net.jalvovia.client.transport.Header;

/**
 * Mutable holder for one request's method, path, headers, query and body. Fields are public and
 * are filled in before the request is assembled.
 */
public final class RequestBuilder {
    public String method;
    public String path;
    public final Endpoint endpoint;

    public List<Header> headers;
    public String contentType;
    public boolean hasDelay;

    public int connectTimeout;
    public int readTimeout;
    public boolean retryOnFailure;
    public int maxRetries;

    public OutboundBody requestBody;
    public a0 body;
    /** Non-null only if this is a multipart request. */
    public final MultipartBody multipartBody;
    public o.v.a multipartBuilder;
    public final FormEncodedBody formBody;

    public StringBuilder queryBuilder;
    public String queryString;

    public Object payload;

    public String boundary;
    public final boolean hasBody;
    public boolean formEncoded;
    public String relativeUrl;
    public Map<Class<?>, Object> tags = new LinkedHashMap<>();

    public RequestBuilder(
            String method,
            Endpoint endpoint,
            String relativeUrl,
            List<Header> headers,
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
        this.payload = null;
        this.hasBody = hasBody;

        this.boundary = boundary;
        // At most one of formBody and multipartBody is created, and requestBody points at it.
        // formEncoded wins when both flags are set; with neither flag, both stay null.
        if (formEncoded) {
            this.requestBody = formBody = new FormEncodedBody();
            multipartBody = null;
            multipartBuilder = null;
        } else {
             if (multipart) {
                 formBody = null;
                 this.requestBody = multipartBody = new MultipartBody();
                 o.v.a builder = multipartBuilder = new o.v.a();
                 // The builder's type is set only after it is checked against "multipart". Any
                 // other value throws IllegalArgumentException from the constructor.
                 o.u type = o.v.OooO0o;
                 Objects.requireNonNull(type, "type == null");
                 if (!type.OooO0O0.equals("multipart")) {
                     throw new IllegalArgumentException("multipart != " + type);
                 }
                 builder.OooO0O0 = type;
             } else {
                 formBody = null;
                 multipartBody = null;
                 multipartBuilder = null;
             }
        }
    }

    public void addHeader(String name, String value) {
        if (name == null) {
            throw new IllegalArgumentException("Header name must not be null.");
        }
        // Content-Type is kept out of the header list and replaces contentType, so the last call
        // wins. Other names are appended, so duplicates are kept.
        if ("Content-Type".equalsIgnoreCase(name)) {
            String type = value;
            contentType = type;
        }else {
            List<Header> headers1 = headers;
            if (headers1 == null){
                // The list is created on first use, so headers may still be null if only
                // Content-Type was ever added.
                headers1 = new ArrayList<Header>(2);
                headers = headers1;
            }
            headers.add(new Header(name, value));
        }
    }

    /**
     * Only valid on a multipart builder; otherwise requireNonNull throws NullPointerException.
     * Parts keep their insertion order, and headers may be null.
     */
    public void addPart(o.r_2 headers, a0 body) {
        o.v.a builder = multipartBuilder;
        Objects.requireNonNull(builder);
        // A part may not set its own Content-Type or Content-Length; either one throws
        // IllegalArgumentException.
        if (headers != null && headers.OooO0O0("Content-Type") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Type");
        }
        if (headers != null && headers.OooO0O0("Content-Length") != null) {
            throw new IllegalArgumentException("Unexpected header: Content-Length");
        }
        o.v.b part = new o.v.b(headers,
                body);
        builder.OooO0OO.add(part);
    }

    public void addQueryParam(String name, String value, boolean encoded) {
        if (name == null)
            throw new IllegalArgumentException("Query param name must not be null.");

        try {
            StringBuilder query = queryBuilder;
            if (query == null) {
                query = new StringBuilder();
                queryBuilder = query;
            }
            // The first parameter gets '?' and later ones get '&'. For example, ("a","1") then
            // ("b","") gives "?a=1&b".
            query.append(query.length() > 0 ? '&' : '?');

            if (encoded)
                name = URLEncoder.encode(name, "UTF-8");

            if (encoded)
                value = URLEncoder.encode(value, "UTF-8");

            // A null or empty value writes the bare name with no '='.
            if (value != null && !value.isEmpty())
                query.append(name).append('=').append(value);
            else
                query.append(name);

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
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
    public static class TypedRequestBody extends a0 {
        public final a0 delegate;
        public final String contentType;

        public TypedRequestBody(a0 delegate, String contentType) {
            this.delegate = delegate;
            this.contentType = contentType;
        }

        @Override
        public long OooO00o() throws IOException {
            return delegate.OooO00o();
        }

        @Override
        public o.u OooO0O0() {
            return o.u.OooO00o(contentType);
        }

        @Override
        public void OooO0o0(BufferedSink sink) throws IOException {
            delegate.OooO0o0(sink);
        }
    }

    /**
     * Overrides only the reported content type. Writing, file name, transfer encoding and length
     * all come from the delegate.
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
