// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.v.c0.h, not served by any registry): the
// text attributes of a Lynx text element, as the text paint is built from them.
package j.n.h.v.c0.h;

import android.graphics.Typeface;

public class i_2 {
    /** Font size, px. */
    public float OooOOO;
    /** Font family, or null. */
    public String OooOOo0;
    /** Font weight: 1 is bold. */
    public int OooO0oO;
    /** Font style: 2 is italic. */
    public int OooO0oo;
    /** Letter spacing in px; 1E21F means unset. */
    public float OooOO0o = 1E21F;
    /** Text decoration bits: 1 underline, 2 line-through. */
    public int OooOOoo;
    /** Text shadow, or null. */
    public j.n.h.v.d0.d OooOOo;

    /** The Typeface style (NORMAL, BOLD, ITALIC or BOLD_ITALIC) of the weight and style. */
    public int OooO0OO() {
        boolean bold = OooO0oO == 1;
        boolean italic = OooO0oo == 2;
        if (bold && italic) {
            return Typeface.BOLD_ITALIC;
        }
        if (bold) {
            return Typeface.BOLD;
        }
        return italic ? Typeface.ITALIC : Typeface.NORMAL;
    }
}
