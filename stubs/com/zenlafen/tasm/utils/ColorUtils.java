// Stand-in for the CSS color parser of the Lynx engine (com.zenlafen.tasm here; not served by any
// registry): "#rgb", "#rrggbb", "#aarrggbb", color names, "rgb(r, g, b)" and "rgba(r, g, b, a)".
package com.zenlafen.tasm.utils;

import android.graphics.Color;

public class ColorUtils {
    /** The ARGB color of the CSS value; 0 (transparent) when it can't be parsed. */
    public static int parse(String value) {
        if (value == null) {
            return 0;
        }
        String text = value.trim().toLowerCase(java.util.Locale.ROOT);
        try {
            if (text.startsWith("rgb")) {
                int open = text.indexOf('(');
                int close = text.lastIndexOf(')');
                String[] parts = text.substring(open + 1, close).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if (text.length() == 4 && text.charAt(0) == '#') {
                text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3)
                        + text.charAt(3);
            }
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
