// Stand-in for the maker's retrofit2 fork (com.bytedance.retrofit2, not served by any registry):
// the request as its client layer sees it, with the members the app calls on it.
package com.bytedance.retrofit2.client;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import app.net.model.Header2;
import net.jalvovia.client.RequestTrace;
import net.jalvovia.client.body.OutboundBody;

public class Request {
    private final String method;
    private final String url;

    private final List<Header2> headers;
    private final OutboundBody body;
    private final boolean responseStreaming;
    private final Object extraInfo;
    private RequestTrace metrics;
    private int queryFilterPriority;

    public Request(String method, String url) {
        this(method, url, null, null, false, null);
    }

    public Request(String method, String url, List<Header2> headers, OutboundBody body,
                   boolean responseStreaming, Object extraInfo) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? new ArrayList<>() : new ArrayList<>(headers);
        this.body = body;
        this.responseStreaming = responseStreaming;
        this.extraInfo = extraInfo;
    }

    /**
     * A copy of the headers; changing it does not change this request.
     */
    public List<Header2> getHeaders() {
        return new ArrayList<>(headers);
    }

    /**
     * The first header of that name (case ignored), or null.
     */
    public Header2 header(String name) {
        if (name != null) {
            for (Header2 header : headers) {
                if (name.equalsIgnoreCase(header.name)) {
                    return header;
                }
            }
        }
        return null;
    }

    public OutboundBody getBody() {
        return body;
    }

    public boolean isResponseStreaming() {
        return responseStreaming;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    /**
     * The timing record of this request, or null when none was attached.
     */
    public RequestTrace getMetrics() {
        return metrics;
    }

    public void setMetrics(RequestTrace metrics) {
        this.metrics = metrics;
    }

    /**
     * The priority the last query-filter rule that hit left on this request; rules below it are
     * skipped.
     */
    public int getQueryFilterPriority() {
        return queryFilterPriority;
    }

    public void setQueryFilterPriority(int priority) {
        this.queryFilterPriority = priority;
    }

    /**
     * The largest body the caller accepts, in bytes; -1 for no limit, which is what requests of
     * this app ask for.
     */
    public int getMaxLength() {
        return -1;
    }

    /**
     * Requests of this app never carry a ready-made OkHttp body, so the client builds one from
     * getBody().
     */
    public okhttp3.RequestBody getRequestBody() {
        return null;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    /**
     * Copies a request so that a field can be swapped (e.g. the header list) before build().
     */
    public static final class Builder {
        public String method;
        public String url;
        public List<Header2> headers;
        public OutboundBody body;
        public boolean responseStreaming;
        public Object extraInfo;
        public RequestTrace metrics;

        public Builder(Request request) {
            this.method = request.method;
            this.url = request.url;
            this.headers = request.getHeaders();
            this.body = request.body;
            this.responseStreaming = request.responseStreaming;
            this.extraInfo = request.extraInfo;
            this.metrics = request.metrics;
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            Request request = new Request(method, url, headers, body, responseStreaming, extraInfo);
            request.metrics = metrics;
            return request;
        }
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The host part of the URL, or null when the URL has none.
     */
    public String getHost() {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * The path part of the URL, or null when the URL has none.
     */
    public String getPath() {
        return url == null ? null : Uri.parse(url).getPath();
    }
}
