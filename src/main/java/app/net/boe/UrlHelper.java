package app.net.boe;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matching of the BOE bypass lists.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /**
     * True when regex matches the whole input; an empty input or a malformed regex never matches.
     */
    public static boolean matches(String input, String regex) {
        if (input == null || input.isEmpty() || regex == null) {
            return false;
        }
        try {
            return Pattern.matches(regex, input);
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
