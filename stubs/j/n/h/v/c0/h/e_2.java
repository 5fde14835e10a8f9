// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.v.c0.h, not served by any registry): an
// event span of Lynx text, a touch target inside a text layout that knows the target holding the
// text (app.cpu.LynxMiscUtils.findSpanAt sets it).
package j.n.h.v.c0.h;

import java.lang.ref.WeakReference;

public class e_2 implements j.n.h.v.z.a {
    /** The target that holds the text this span is in. */
    public WeakReference<j.n.h.v.z.a> OooO0oo;
}
