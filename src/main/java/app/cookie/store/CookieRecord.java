package app.cookie.store;

/**
 * The cookie source a NetInterceptor.CookieHook is asked to read from beside the WebView
 * CookieManager.
 */
public final class CookieRecord {
}
