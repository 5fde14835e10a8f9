// Stand-in for an element behavior of the Lynx engine (com.zenlafen.tasm here; not served by any
// registry): binds a template tag name to the UI that renders it. The tag name is kept in
// OooO00o, the key under which a view builder registers the behavior.
package com.zenlafen.tasm.behavior;

import com.zenlafen.tasm.behavior.ui.LynxUI;

public abstract class Behavior {
    /** The tag name this behavior handles, e.g. "image". */
    public final String OooO00o;

    public Behavior(String name) {
        this.OooO00o = name;
    }

    /** Creates the UI for one element of this tag. */
    public abstract LynxUI<?> createUI(LynxContext context);
}
