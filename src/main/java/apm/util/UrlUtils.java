/*
 * Appends query parameters to a URL: first sdk_version=1, then each map entry with a non-null
 * value, all URL-encoded as UTF-8. A URL ending in a question mark takes the next pair directly,
 * and any other URL gets an ampersand first. An all-digit URL, or a null or empty map, leaves the
 * URL untouched.
 */
package apm.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import app.hybrid.monitor.util.CommonUtils;

public class UrlUtils {

    public static String urlEncode(String data, String enc) {
        try {
            return URLEncoder.encode(data, enc);
        } catch (UnsupportedEncodingException e) {
            // Turns the checked encoding exception into an unchecked one, so callers need no try
            // block.
            throw new IllegalArgumentException(e);
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        String targetUrl = url;
        // TextUtils.isDigitsOnly is also true for an empty string, so an empty URL is returned as
        // it is.
        if (!TextUtils.isDigitsOnly(url) && params != null && !params.isEmpty()) {
            String charset = "UTF-8";
            // Example: a/p becomes a/p?sdk_version=1, while a/p?x=1 becomes a/p?x=1&sdk_version=1.
            if (url.indexOf("?") < 0) {
                targetUrl = CommonUtils.concatStrings(url, "?");
            }
            if (targetUrl.endsWith("?")) {
                StringBuilder sb = CommonUtils.newBuilderWithText(targetUrl);
                sb.append(urlEncode("sdk_version", charset));
                sb.append("=");
                sb.append(urlEncode(String.valueOf(1), charset));
                targetUrl = sb.toString();
            } else {
                StringBuilder sb = CommonUtils.buildTwoStrings(targetUrl, "&");
                sb.append(urlEncode("sdk_version", charset));
                sb.append("=");
                sb.append(urlEncode(String.valueOf(1), charset));
                targetUrl = sb.toString();
            }
            if (params.size() > 0) {
                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    // Entries with a null value are skipped, so their key does not appear at all,
                    // and pairs follow the map's iteration order.
                    if (params.get(entry.getKey()) != null) {
                        if (targetUrl.endsWith("?")) {
                            StringBuilder sb = CommonUtils.newBuilderWithText(targetUrl);
                            sb.append(urlEncode(entry.getKey().toString(), charset));
                            sb.append("=");
                            // URLEncoder applies form encoding, so a value of b c&d is written as
                            // b+c%26d.
                            sb.append(urlEncode(params.get(entry.getKey()).toString(), charset));
                            targetUrl = sb.toString();
                        } else {
                            StringBuilder sb = CommonUtils.buildTwoStrings(targetUrl, "&");
                            sb.append(urlEncode(entry.getKey().toString(), charset));
                            sb.append("=");
                            sb.append(urlEncode(params.get(entry.getKey()).toString(), charset));
                            targetUrl = sb.toString();
                        }
                    }
                }
            }
        }
        return targetUrl;
    }

}
