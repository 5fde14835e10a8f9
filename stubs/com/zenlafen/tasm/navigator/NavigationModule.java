// Stand-in for the navigation module of the Lynx engine (com.zenlafen.tasm.navigator here; not
// served by any registry): the native module, registered under NAME, that a page's script would
// use to move between cards. No script runs here, so it is only registered.
package com.zenlafen.tasm.navigator;

import com.zenlafen.jsbridge.LynxContextModule;
import com.zenlafen.tasm.behavior.LynxContext;

public class NavigationModule extends LynxContextModule {
    public static final String NAME = "NavigationModule";

    public NavigationModule(LynxContext context, Object param) {
        super(context, param);
    }
}
