/*
 * Bridges java.net.CookieManager to the app's android.webkit.CookieManager. get turns the WebView
 * cookie string for a URL into a single Cookie header. put copies each Set-Cookie or Set-Cookie2
 * value into the WebView store.
 */
package app.net.probe;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewCookieManager extends CookieManager {

    public android.webkit.CookieManager webCookieManager;

    public WebViewCookieManager(CookiePolicy cookiePolicy) {
        // get and put are overridden, so the superclass store is never read or written through
        // them.
        super(null, cookiePolicy);
        this.webCookieManager = android.webkit.CookieManager.getInstance();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> stringListMap) throws IOException {
        // Returns null for null arguments, and an empty map when the WebView has no cookie for the
        // URL.
        if (uri == null || stringListMap == null) {
            return null;
        }
        String url = uri.toString();
        Map<String, List<String>> cookieMap = new HashMap<String, List<String>>();
        String cookie = this.webCookieManager.getCookie(url);
        if (cookie != null) {
            cookieMap.put("Cookie", Arrays.asList(cookie));
        }
        return cookieMap;
    }

    @Override
    public CookieStore getCookieStore() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void put(URI uri, Map<String, List<String>> stringListMap) throws IOException {
        if (uri == null || stringListMap == null) {
            return;
        }
        String url = uri.toString();
        for (String headerKey : stringListMap.keySet()) {
            if (headerKey == null) {
                continue;
            }

            // Header names match case-insensitively. Other headers, and the null key
            // HttpURLConnection uses for the status line, are skipped.
            if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
                for (String headerValue : stringListMap.get(headerKey)) {
                    webCookieManager.setCookie(url, headerValue);
                }
            }
        }
    }

}
