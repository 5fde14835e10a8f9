// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.h0, not served by any registry): the
// process-wide default typeface of Lynx text. When enabled, text with no font family uses the
// typeface of a plain TextView, looked up once (app.cpu.LynxMiscUtils.createTextPaint).
package j.n.h.h0;

import android.graphics.Typeface;

public class a {
    /** Whether text without a font family takes the platform's default TextView typeface. */
    public static volatile boolean OooO0O0 = false;
    /** The looked-up default typeface (null until looked up, or when the lookup failed). */
    public static Typeface OooO0OO;
    /** Whether the lookup was done. */
    public static boolean OooO0Oo;

    public static boolean OooO00o() {
        return OooO0O0;
    }
}
