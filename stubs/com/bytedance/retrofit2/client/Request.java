// Stand-in for the maker's retrofit2 fork (com.bytedance.retrofit2, not served by any registry):
// the request as its client layer sees it, with the members the app calls on it.
package com.bytedance.retrofit2.client;

import android.net.Uri;

public class Request {
    private final String method;
    private final String url;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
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
