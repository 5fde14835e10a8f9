package app.sdk.common.utility;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds an url-encoded query string ("k1=v1&k2=v2") from name/value pairs.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String format(List<Pair<String, String>> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Pair<String, String> pair : params) {
            String name = encode(pair.first, encoding);
            String value = pair.second != null ? encode(pair.second, encoding) : "";
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(name).append("=").append(value);
        }
        return sb.toString();
    }

    private static String encode(String text, String encoding) {
        try {
            return URLEncoder.encode(text, encoding != null ? encoding : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
