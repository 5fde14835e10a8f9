// Stand-in for the base of all element UIs in the Lynx engine (com.zenlafen.tasm here; not served
// by any registry): the context of its view, its computed font size and its laid-out size. This
// stand-in holds the values and lays out nothing. Members named as the app reads them.
package com.zenlafen.tasm.behavior.ui;

import j.n.h.v.l_2;

public class LynxBaseUI {
    /** The context of the view the UI is in. */
    public final l_2 OooO;
    /** Computed font size, px. */
    public float OoooO0;
    /** Laid-out width and height, px. */
    public int OooOooO, OooOooo;

    public LynxBaseUI(l_2 context) {
        this.OooO = context;
    }
}
