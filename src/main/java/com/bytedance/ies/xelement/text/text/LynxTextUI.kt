/*
 * Text UI whose createView supplies a plain AndroidText as the native view, keeping all other
 * behavior from UIText.
 */
package com.bytedance.ies.xelement.text.text

import android.content.Context

import com.zenlafen.tasm.behavior.LynxContext
import com.zenlafen.tasm.behavior.ui.text.AndroidText
import com.zenlafen.tasm.behavior.ui.text.UIText

public class LynxTextUI(context: LynxContext) : UIText(context) {
    public override fun createView(context: Context): AndroidText {
        return AndroidText(context)
    }
}
