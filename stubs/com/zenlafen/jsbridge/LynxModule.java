// Stand-in for the base of native modules of the Lynx engine's JS bridge (com.zenlafen.jsbridge
// here; not served by any registry). The engine creates a registered module with the view's context
// and the parameter it was registered with, and calls its @LynxMethod methods from the page.
package com.zenlafen.jsbridge;

import android.content.Context;

public abstract class LynxModule {
    protected final Context mContext;
    /** The parameter the module was registered with; null when none. */
    protected final Object mParam;

    public LynxModule(Context context) {
        this(context, null);
    }

    public LynxModule(Context context, Object param) {
        this.mContext = context;
        this.mParam = param;
    }
}
