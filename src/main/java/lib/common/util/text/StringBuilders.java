package lib.common.util.text;

/**
 * Small helpers that start a StringBuilder with some text, for log lines built piece by piece.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /** A builder holding text. */
    public static StringBuilder newBuilderWithText(String text) {
        return new StringBuilder().append(text);
    }

    /** Same as {@link #newBuilderWithText(String)}. */
    public static StringBuilder newBuilder(String text) {
        return newBuilderWithText(text);
    }

    /** Same as {@link #newBuilderWithText(String)}. */
    public static StringBuilder create(String text) {
        return newBuilderWithText(text);
    }

    /** A builder holding first, value and second, e.g. ("play startTime: ", 5, "ms") gives "play startTime: 5ms". */
    public static StringBuilder buildStringLongString(String first, long value, String second) {
        return new StringBuilder().append(first).append(value).append(second);
    }

    /** first + a + second + b, e.g. ("width: ", 4, " height: ", 3) gives "width: 4 height: 3". */
    public static String concatIntStrInt(String first, int a, String second, int b) {
        return first + a + second + b;
    }
}
