package app.net.boe;

import java.util.regex.Pattern;

/**
 * Hosts that BoeUrlRewriter leaves alone: IP literals and localhost.
 */
public final class HostPatterns {
    public static final Pattern ipv4Pattern = Pattern.compile("^(\\d{1,3})(\\.\\d{1,3}){3}$");
    public static final Pattern ipv6Pattern = Pattern.compile("^\\[?[0-9a-fA-F:]*:[0-9a-fA-F:.]*]?$");
    public static final Pattern localhostPattern = Pattern.compile("^localhost$", Pattern.CASE_INSENSITIVE);

    private HostPatterns() {
    }
}
