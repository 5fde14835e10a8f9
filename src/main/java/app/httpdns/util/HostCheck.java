package app.httpdns.util;

import android.text.TextUtils;

import java.util.List;

/**
 * Host-name checks for the HTTP DNS path and the comma-joined host list its query carries.
 */
public class HostCheck {

    /**
     * A DNS name: at most 253 characters, labels of 1 to 63 letters, digits or hyphens, no label
     * starting or ending with a hyphen. IP literals are names too by this rule and are filtered by
     * IpAddressUtils where it matters.
     */
    public static boolean isValidHost(String host) {
        if (TextUtils.isEmpty(host) || host.length() > 253) {
            return false;
        }
        String name = host.endsWith(".") ? host.substring(0, host.length() - 1) : host;
        if (name.isEmpty()) {
            return false;
        }
        String[] labels = name.split("\\.", -1);
        for (String label : labels) {
            if (label.isEmpty() || label.length() > 63) {
                return false;
            }
            if (label.charAt(0) == '-' || label.charAt(label.length() - 1) == '-') {
                return false;
            }
            for (int i = 0; i < label.length(); i++) {
                char c = label.charAt(i);
                boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                        || c == '-' || c == '_';
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether a server may be asked: a valid host name or an IP literal.
     */
    public static boolean isEligible(String server) {
        return isValidHost(server) || IpAddressUtils.isIpv6(server);
    }

    /**
     * The hosts joined with "," in list order, e.g. [a.com, b.com] gives "a.com,b.com".
     */
    public static String joinHosts(List<String> hosts) {
        return TextUtils.join(",", hosts);
    }
}
