/*
 * Splits an http(s) URL string into a base part (protocol, host, optional port, trailing slash)
 * and a path-plus-query part, storing both on the instance; parse returns this for chaining.
 */
package app.net.model3;

import android.text.TextUtils;

import java.net.URL;

public class UrlParser {

    public String url;
    public String baseUrl;
    public String path;

    public UrlParser(String url) {
        this.url = url;
    }

    public UrlParser parse() {

        // Empty or non-http input leaves baseUrl and path unset, as does any parse failure
        // swallowed below.
        if (!TextUtils.isEmpty(this.url) && (this.url.startsWith("http") || this.url.startsWith("https"))) {

            try {

                URL normalUrl = new URL(this.url);

                String protocol = normalUrl.getProtocol();
                String host = normalUrl.getHost();
                int port = normalUrl.getPort();

                StringBuilder builder = new StringBuilder();

                if (host != null) {
                    if (protocol != null) {
                        builder.append(protocol).append("://");
                    }
                    builder.append(host);
                    if (port > 0) {
                        builder.append(':').append(port);
                    }
                    builder.append("/");
                }

                this.baseUrl = builder.toString();
                // A query is re-attached with its '?', so path /a with query x=1 yields /a?x=1.
                this.path = normalUrl.getPath() + (normalUrl.getQuery() == null ? "" : "?" + normalUrl.getQuery());

            } catch (Throwable ignored) { }
        }

        return this;
    }
}
