package app.sdk.crash.util;

/**
 * Number parsing for lines read from /proc and /sys files.
 */
public class CrashUtils {
    /**
     * The first run of digits in text, e.g. 2841 for "cpu MHz : 2841.600" and 3809036 for
     * "MemTotal:  3809036 kB". 0 when text is null, has no digits or the number overflows an int.
     */
    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        int start = 0;
        int length = text.length();
        while (start < length && !Character.isDigit(text.charAt(start))) {
            start++;
        }
        int end = start;
        while (end < length && Character.isDigit(text.charAt(end))) {
            end++;
        }
        if (start == end) {
            return 0;
        }
        try {
            return Integer.parseInt(text.substring(start, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
