/*
 * Builds a url from a base and an insertion-ordered map of query parameters that callers fill
 * directly. toString UTF-8-encodes each key and value, joins them as key=value pairs with &, and
 * appends the result after ? or, when the base already contains a ?, after &.
 */
package account.request;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlBuilder {
    public String baseUrl;
    public final Map<String, String> params;

    public UrlBuilder(String url) {
        this.params = new LinkedHashMap();
        this.baseUrl = url;
    }

    @Override
    public String toString() {
        String value;
        String separator;
        StringBuilder urlBuilder;
        String result;
        Map<String, String> map = this.params;
        // With no parameters the base is returned as is, even when it is null.
        if (map.isEmpty()) {
            result = this.baseUrl;
        } else {
            StringBuilder query = new StringBuilder();
            for (Map.Entry entry : map.entrySet()) {
                String key = (String) entry.getKey();
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                    value = (String) entry.getValue();
                    if (value != null) {
                        value = URLEncoder.encode(value, "UTF-8");
                    } else {
                        // A null value becomes empty, giving key= in the query.
                        value = "";
                    }
                    if (!TextUtils.isEmpty(value)) {
                        // URLEncoder encodes spaces as +; values switch them to %20 while keys
                        // keep +, so q with value a b gives q=a%20b.
                        value = value.replace("+", "%20");
                    }
                    if (query.length() > 0) {
                        query.append("&");
                    }
                    query.append(key);
                    query.append("=");
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run.
                    throw new IllegalArgumentException(e);
                }
                query.append(value);
            }
            result = query.toString();
            String base = this.baseUrl;
            // A null or empty base yields the bare query string, without ? or &.
            if (!(base == null || base.length() == 0)) {
                if (this.baseUrl.indexOf(63) >= 0) {
                    urlBuilder = new StringBuilder();
                    urlBuilder.append(this.baseUrl);
                    separator = "&";
                } else {
                    urlBuilder = new StringBuilder();
                    urlBuilder.append(this.baseUrl);
                    separator = "?";
                }
                urlBuilder.append(separator);
                urlBuilder.append(result);
                result = urlBuilder.toString();
            }
        }
        return result;
    }
}
