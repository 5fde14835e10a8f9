// Stand-in for the context of a Lynx view in the Lynx engine (com.zenlafen.tasm here; not served
// by any registry): the Android context the engine hands to the UIs and modules of one view. It
// wraps the context it is built on.
package com.zenlafen.tasm.behavior;

import android.content.Context;
import android.content.ContextWrapper;

public class LynxContext extends ContextWrapper {
    public LynxContext(Context base) {
        super(base);
    }
}
