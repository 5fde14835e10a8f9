/*
 * Shadow node for an auto-height text area whose layout override reads its size from the live
 * LynxTextAreaView. Layout keeps the given width and never reports a height below the view's
 * minHeight. Its font-size property accepts numbers or strings.
 */
package com.bytedance.ies.xelement.input

import com.zenlafen.react.bridge.ReadableType
import com.zenlafen.tasm.behavior.shadow.LayoutNode
import com.zenlafen.tasm.behavior.shadow.text.TextShadowNode
import app.cpu.LynxMiscUtils
import j.n.g.a.a
import j.n.h.h0.f_2
import j.n.h.v.c0.d
import j.n.h.v.l_2
import j.n.h.v.o_2
import kotlin.math.max

open class AutoHeightInputShadowNode : TextShadowNode() {
    /**
     * Both modes and the given height are ignored. For example, contentHeight 40 with minHeight 60
     * packs the width and a height of 60 into one Long.
     */
    override fun OooO00o(
        node: LayoutNode,
        width: Float,
        widthMode: d,
        height: Float,
        heightMode: d
    ): Long {
        val lynxContext: l_2 = OooO()


        val view: LynxTextAreaView? =
            lynxContext.OooOOo0.get()?.OooOO0o(OooO0o) as? LynxTextAreaView

        if (view != null) {
            return LynxMiscUtils.packFloatPair(
                width,
                max(view.contentHeight, view.minHeight)
            )
        }
        // Without a matching view, the node reports zero size, packed as ints rather than floats.
        return LynxMiscUtils.packIntPairToLong(0, 0)
    }


    @o_2(name = "font-size")
    fun setFontTextSize(value: a?) {
        // A null value resets the size to the default rather than keeping the previous one.
        if (value == null) {
            // font size default value
            setFontSize(f_2.OooO0O0("14px", 0.0f, 0.0f, 0.0f, 0.0f))
            return
        }

        // Types other than Number and String leave the font size unchanged.
        when (value.type) {
            ReadableType.Number -> {
                val fontSizeDeFault = value.asDouble().toFloat()
                setFontSize(fontSizeDeFault)
            }
            ReadableType.String -> {
                val fontSizeDeFault = f_2.OooO0O0(
                    value.asString(),
                    0.0f,
                    0.0f,
                    0.0f,
                    0.0f
                )
                setFontSize(fontSizeDeFault)
            }
            else -> {
            }
        }
    }
}
