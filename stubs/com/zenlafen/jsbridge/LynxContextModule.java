// Stand-in for the native modules of the Lynx engine's JS bridge that work on the view's
// LynxContext (com.zenlafen.jsbridge here; not served by any registry).
package com.zenlafen.jsbridge;

import com.zenlafen.tasm.behavior.LynxContext;

public abstract class LynxContextModule extends LynxModule {
    protected final LynxContext mLynxContext;

    public LynxContextModule(LynxContext context) {
        this(context, null);
    }

    public LynxContextModule(LynxContext context, Object param) {
        super(context, param);
        this.mLynxContext = context;
    }
}
