package app.idle;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

/**
 * Keeps one WebView created ahead of time, so the first page opened later skips the costly
 * WebView start-up. The WebView sits on a MutableContextWrapper so it can be moved to the activity
 * that takes it.
 */
public final class WebViewCachePool {
    public static final WebViewCachePool INSTANCE = new WebViewCachePool();

    private WebView cachedWebView;

    private WebViewCachePool() {
    }

    /**
     * The pooled WebView, or null when none has been created yet.
     */
    public synchronized WebView acquireCachedWebView() {
        return cachedWebView;
    }

    /**
     * Creates a WebView on the application context and pools it.
     */
    public synchronized WebView createWebView(Context context) {
        WebView webView = new WebView(new MutableContextWrapper(context.getApplicationContext()));
        cachedWebView = webView;
        return webView;
    }
}
