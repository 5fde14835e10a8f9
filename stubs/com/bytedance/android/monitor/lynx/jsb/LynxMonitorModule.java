// Stand-in for the Lynx module of the maker's hybrid monitor (not served by any registry): the
// native module a page's script reports monitor events through, made with the holder of the view
// it reports for. No script runs here, so it is only registered.
package com.bytedance.android.monitor.lynx.jsb;

import com.zenlafen.jsbridge.LynxContextModule;
import com.zenlafen.tasm.behavior.LynxContext;

public class LynxMonitorModule extends LynxContextModule {
    public LynxMonitorModule(LynxContext context, Object param) {
        super(context, param);
    }
}
