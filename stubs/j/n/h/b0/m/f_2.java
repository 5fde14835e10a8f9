// Stand-in for an obfuscated class of the Lynx SDK (j.n.h.b0.m, not served by any registry): a
// stage of the Lynx image bitmap drawer chain (see j.n.h.b0.i_2), wrapping the stage given.
package j.n.h.b0.m;

import j.n.h.b0.i_2;

public class f_2 extends i_2 {
    public f_2(i_2 inner) {
        super(inner);
    }
}
