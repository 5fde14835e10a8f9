// Stand-in for the view of the Lynx engine (com.zenlafen.tasm here; not served by any registry):
// the Android view a Lynx template is rendered into. There is no renderer here; it is a plain
// container view.
package com.zenlafen.tasm;

import android.content.Context;
import android.widget.FrameLayout;

public class LynxView extends FrameLayout {
    public LynxView(Context context) {
        super(context);
    }

    /** Sends a global event to the template's JS; no template runs here to receive it. */
    public void sendGlobalEvent(String name, com.zenlafen.react.bridge.JavaOnlyArray params) {
    }
}
