package app.httpdns.util;

import java.util.regex.Pattern;

/**
 * Tells IP literals apart from host names, so HTTP DNS is asked only about names and its answers
 * are sorted by family.
 */
public class IpAddressUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");

    /**
     * Dotted-quad form only, e.g. "10.0.0.1"; a null or empty string is not an address.
     */
    public static boolean isIpv4(String text) {
        return text != null && IPV4.matcher(text).matches();
    }

    /**
     * Full, compressed ("::1") or IPv4-suffixed ("::ffff:1.2.3.4") forms, optionally in brackets
     * or with a zone id ("fe80::1%wlan0").
     */
    public static boolean isIpv6(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        String address = text;
        if (address.startsWith("[") && address.endsWith("]")) {
            address = address.substring(1, address.length() - 1);
        }
        int zone = address.indexOf('%');
        if (zone >= 0) {
            address = address.substring(0, zone);
        }
        if (address.indexOf(':') < 0) {
            return false;
        }
        int doubleColon = address.indexOf("::");
        if (doubleColon >= 0 && address.indexOf("::", doubleColon + 1) >= 0) {
            return false;
        }
        String[] groups = address.split(":", -1);
        int count = 0;
        for (int i = 0; i < groups.length; i++) {
            String group = groups[i];
            if (group.isEmpty()) {
                // Empty groups are only allowed as part of the single "::".
                continue;
            }
            if (i == groups.length - 1 && group.indexOf('.') >= 0) {
                if (!isIpv4(group)) {
                    return false;
                }
                count += 2;
                continue;
            }
            if (group.length() > 4) {
                return false;
            }
            for (int j = 0; j < group.length(); j++) {
                if (Character.digit(group.charAt(j), 16) < 0) {
                    return false;
                }
            }
            count++;
        }
        if (doubleColon >= 0) {
            return count < 8;
        }
        // Without "::" a leading or trailing colon leaves an empty group, which is not allowed.
        return count == 8 && !address.startsWith(":") && !address.endsWith(":");
    }
}
