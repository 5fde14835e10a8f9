// Stand-in for the image element UI of the Lynx engine (not served by any registry): the UI the
// "image" tag renders with. There is no renderer here, so it only holds its context.
package com.bytedance.lynx.tasm.ui.imageloader;

import android.widget.ImageView;

import com.zenlafen.tasm.behavior.LynxContext;
import com.zenlafen.tasm.behavior.ui.LynxUI;

public class UIImage extends LynxUI<ImageView> {
    public UIImage(LynxContext context) {
        super(context);
    }
}
