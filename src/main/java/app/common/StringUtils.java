package app.common;

/**
 * Null-safe string checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and for the empty string. */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** Same check as isEmpty, under the name the Kotlin callers use. */
    public static boolean isEmptyString(String value) {
        return isEmpty(value);
    }
}
