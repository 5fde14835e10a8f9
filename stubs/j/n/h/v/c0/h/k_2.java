// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.v.c0.h, not served by any registry): the
// text layout helper of Lynx; only its error for a font family with no typeface is used here.
package j.n.h.v.c0.h;

public class k_2 {
    /** Thrown when text names a font family that has no typeface. */
    public static class a extends Exception {
        public a(String fontFamily) {
            super("font family not found: " + fontFamily);
        }
    }
}
