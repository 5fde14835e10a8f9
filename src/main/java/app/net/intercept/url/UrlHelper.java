package app.net.intercept.url;

import android.text.TextUtils;
import android.util.Pair;

import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UrlHelper {

    /**
     * Whether host lies under domain. A dotted domain ".a.b" matches "a.b" and any host ending in
     * ".a.b"; a plain "a.b" matches itself or "x.a.b", but not "xa.b". Case is ignored; an empty
     * host or domain never matches.
     */
    public static boolean matchesHost(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            return h.endsWith(d) || h.equals(d.substring(1));
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    /** An absolute http(s) URL. */
    public static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

    /**
     * Splits url into scheme://authority and path, and adds its decoded query parameters to
     * queryMap in order (a repeated key collects its values). The fragment is dropped. Throws on a
     * malformed url.
     */
    public static Pair<String, String> splitUrl(String url, Map<String, List<String>> queryMap) throws Exception {
        URL parsed = new URL(url);
        String query = parsed.getQuery();
        if (!TextUtils.isEmpty(query)) {
            for (String part : query.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String key = URLDecoder.decode(eq >= 0 ? part.substring(0, eq) : part, "UTF-8");
                String value = eq >= 0 ? URLDecoder.decode(part.substring(eq + 1), "UTF-8") : "";
                List<String> values = queryMap.get(key);
                if (values == null) {
                    values = new ArrayList<>();
                    queryMap.put(key, values);
                }
                values.add(value);
            }
        }
        String path = parsed.getPath();
        return new Pair<>(parsed.getProtocol() + "://" + parsed.getAuthority(), path == null ? "" : path);
    }

    /**
     * The same split as splitUrl, with each query parameter's first value in queryMap.
     */
    public static Pair<String, String> parseUrl(String url, Map<String, String> queryMap) throws Exception {
        Map<String, List<String>> all = new LinkedHashMap<>();
        Pair<String, String> pair = splitUrl(url, all);
        for (Map.Entry<String, List<String>> entry : all.entrySet()) {
            queryMap.put(entry.getKey(), entry.getValue().get(0));
        }
        return pair;
    }
}
