package app.sdk.net.client.core.http.util;

import android.text.TextUtils;

import java.net.URI;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * URL checks for the request dispatch path.
 */
public class UrlHelper {

    /**
     * An absolute http or https URL with a host, e.g. "https://a.com/x"; anything else, null or
     * unparsable, is not.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when regex matches the whole input (the BOE bypass lists); an empty input or a
     * malformed regex never matches.
     */
    public static boolean matches(String input, String regex) {
        if (TextUtils.isEmpty(input) || regex == null) {
            return false;
        }
        try {
            return Pattern.matches(regex, input);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
