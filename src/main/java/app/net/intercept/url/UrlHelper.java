package app.net.intercept.url;

import android.text.TextUtils;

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
}
