// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.v.d0, not served by any registry): a text
// shadow of Lynx text.
package j.n.h.v.d0;

public class d {
    /** ARGB color. */
    public int OooO00o;
    /** Horizontal offset, px. */
    public float OooO0O0;
    /** Vertical offset, px. */
    public float OooO0OO;
    /** Blur radius, px. */
    public float OooO0Oo;
}
