/*
 * Routes the "no-trim" property to setNoTrim, reading it with true as the default; every other
 * name goes to the parent setter.
 */
package com.bytedance.ies.xelement.text.inlinetext

import com.zenlafen.tasm.behavior.shadow.ShadowNode
import com.zenlafen.tasm.behavior.shadow.text.`InlineTextShadowNode$$PropsSetter`
import j.n.h.v.x

open class `LynxInlineTextShadowNode$$PropsSetter` : `InlineTextShadowNode$$PropsSetter`() {
  override fun OooO0O0(node: ShadowNode, s: String, reader: x) {
    // The cast runs before the name check, so a node of another type throws ClassCastException
    // even for names the parent would handle.
    val inlineTextShadowNode = node as LynxInlineTextShadowNode
    when (s) {
      "no-trim" ->
        inlineTextShadowNode.setNoTrim(reader.OooO0O0(s, true))
      else -> super.OooO0O0(node, s, reader)
    }
  }
}
