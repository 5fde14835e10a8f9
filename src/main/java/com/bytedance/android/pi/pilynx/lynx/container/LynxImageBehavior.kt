/*
 * A Behavior named "image" whose createUI returns a new UIImage for the given LynxContext on each
 * call; LynxComponent adds it to its view builder.
 */
package com.bytedance.android.pi.pilynx.lynx.container

import com.bytedance.lynx.tasm.ui.imageloader.UIImage
import com.zenlafen.tasm.behavior.Behavior
import com.zenlafen.tasm.behavior.LynxContext
import com.zenlafen.tasm.behavior.ui.LynxUI

class LynxImageBehavior: Behavior("image") {
    override fun createUI(context: LynxContext): LynxUI<*> {
        return UIImage(context)
    }
}
