// Stand-in for the image options the Lynx engine's filter-image element hands to its image loader
// (not served by any registry): it refers weakly back to the element being drawn.
package com.bytedance.lynx.tasm.ui.imageloader;

import java.lang.ref.WeakReference;

import ui.image.ImageOptions;

public class UIFilterImage$a implements ImageOptions {
    public final WeakReference<UIFilterImage> val$OooO00o;

    public UIFilterImage$a(UIFilterImage image) {
        this.val$OooO00o = new WeakReference<>(image);
    }
}
