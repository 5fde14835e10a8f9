package app.log.format.border;

import app.log.format.Formatter2;

/**
 * Draws a box around log segments: each String of the array is one segment, its lines start with
 * a vertical bar, and a divider stands between two segments. Null segments are left out.
 */
public class BorderFormatter implements Formatter2 {

    private static final char VERTICAL_BORDER_CHAR = '\u2551';
    private static final String TOP_HORIZONTAL_BORDER =
            "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
    private static final String DIVIDER_HORIZONTAL_BORDER =
            "\u255F\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
    private static final String BOTTOM_HORIZONTAL_BORDER =
            "\u255A\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

    @Override
    public String format(Object object) {
        String[] segments = (String[]) object;
        if (segments == null || segments.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder(256);
        builder.append(TOP_HORIZONTAL_BORDER).append('\n');
        boolean first = true;
        for (String segment : segments) {
            if (segment == null) {
                continue;
            }
            if (!first) {
                builder.append(DIVIDER_HORIZONTAL_BORDER).append('\n');
            }
            first = false;
            for (String line : segment.split("\n")) {
                builder.append(VERTICAL_BORDER_CHAR).append(' ').append(line).append('\n');
            }
        }
        builder.append(BOTTOM_HORIZONTAL_BORDER);
        return builder.toString();
    }
}
