package sytetia;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the query strings of the install and report URLs.
 */
public final class ParamUtils {
    private ParamUtils() {
    }

    /**
     * Appends key=value, URL-encoded, with '?' when the URL has no query yet and '&' otherwise. An
     * empty key or value appends nothing.
     */
    public static void appendParam(StringBuilder sb, String key, String value) {
        if (sb == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        sb.append(encode(key)).append('=').append(encode(value));
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
