// Stand-in for the image element UI of the Lynx engine (not served by any registry): the UI the
// "image" tag renders with. There is no renderer here; it holds its context and the element state
// that the app's image callback reads and writes (members named as the app reads them).
package com.bytedance.lynx.tasm.ui.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.zenlafen.tasm.behavior.LynxContext;
import com.zenlafen.tasm.behavior.ui.LynxUI;

public class UIImage extends LynxUI<ImageView> {
    /** The context of the element's view. */
    public final LynxContext OooO;
    /** The element's sign (its id in the template). */
    public int OooOo0;
    /** The view the image is drawn in. */
    public View o00ooo;
    /** The url the element asks for now. */
    public String o0OO00O;
    /** The url of the image shown; "" when none. */
    public String o000000 = "";
    /** Whether the template listens to "load" and "error" events. */
    public boolean o0O0O00;
    public boolean o000OOo;

    public UIImage(LynxContext context) {
        super(context);
        this.OooO = context;
    }
}
