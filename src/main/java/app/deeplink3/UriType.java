package app.deeplink3;

/**
 * How the uri that opened the app reached it: not classified yet (ILLEGAL), a verified https app
 * link, or the app's own uri scheme.
 */
public enum UriType {
    ILLEGAL,
    APP_LINKS,
    URI_SCHEME
}
