// Stand-in for the context of a Lynx view in the Lynx engine (com.zenlafen.tasm here; not served
// by any registry): the Android context the engine hands to the UIs and modules of one view. It
// wraps the context it is built on and holds the view's event emitter.
package com.zenlafen.tasm.behavior;

import android.content.Context;
import android.content.ContextWrapper;

import app.render.core.EventEmitter;

public class LynxContext extends ContextWrapper {
    /** The event hub of the view. */
    public final EventEmitter eventEmitter = new EventEmitter();

    public LynxContext(Context base) {
        super(base);
    }
}
