// Stand-in for the base of native element UIs in the Lynx engine (com.zenlafen.tasm here; not
// served by any registry). The engine creates one per element of a template; this stand-in keeps
// the context it was created with and renders nothing.
package com.zenlafen.tasm.behavior.ui;

import android.view.View;

import com.zenlafen.tasm.behavior.LynxContext;

public abstract class LynxUI<T extends View> {
    protected final LynxContext context;

    protected LynxUI(LynxContext context) {
        this.context = context;
    }
}
