package app.sdk.monitor.util;

import java.net.URI;

/**
 * Lenient URI parsing for monitoring code, where a bad URL must not throw.
 */
public class CrashUtils {

    /**
     * The parsed URI, or null when url is null or not a valid URI.
     */
    public static URI parseUri(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url);
        } catch (Exception e) {
            return null;
        }
    }
}
