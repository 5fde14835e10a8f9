// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.b0, not served by any registry): one
// stage of the bitmap drawer chain of the Lynx image UIs; each stage wraps the stage it was built
// on (null for the innermost). This stand-in keeps the link and draws nothing.
package j.n.h.b0;

public abstract class i_2 {
    /** The wrapped inner stage, or null. */
    public final i_2 OooO00o;

    protected i_2(i_2 inner) {
        this.OooO00o = inner;
    }
}
