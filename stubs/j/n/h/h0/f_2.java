// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.h0, not served by any registry): the
// CSS length converter of Lynx, turning "12px", "24rpx", "1.5em", "2rem", "50%", "10vw"/"10vh" or a
// plain number into px.
package j.n.h.h0;

import android.util.DisplayMetrics;

public class f_2 {
    /**
     * value in px: px and plain numbers are device-independent pixels (times the density), rpx is
     * 1/750 of the screen width, em and rem scale the font size and the root font size, % is of
     * width, vw/vh of the screen width/height; an empty or unparsable value gives defaultValue.
     */
    public static float OooO0Oo(String value, float rootFontSize, float fontSize, float width, float height,
            float defaultValue, DisplayMetrics metrics) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.trim();
        try {
            if (text.endsWith("rpx")) {
                return number(text, 3) * metrics.widthPixels / 750.0F;
            }
            if (text.endsWith("px")) {
                return number(text, 2) * metrics.density;
            }
            if (text.endsWith("rem")) {
                return number(text, 3) * rootFontSize;
            }
            if (text.endsWith("em")) {
                return number(text, 2) * fontSize;
            }
            if (text.endsWith("%")) {
                return number(text, 1) * width / 100.0F;
            }
            if (text.endsWith("vw")) {
                return number(text, 2) * metrics.widthPixels / 100.0F;
            }
            if (text.endsWith("vh")) {
                return number(text, 2) * metrics.heightPixels / 100.0F;
            }
            return Float.parseFloat(text) * metrics.density;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static float number(String text, int unitLength) {
        return Float.parseFloat(text.substring(0, text.length() - unitLength).trim());
    }
}
