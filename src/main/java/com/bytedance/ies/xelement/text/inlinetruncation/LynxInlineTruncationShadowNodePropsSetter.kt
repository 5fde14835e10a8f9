/*
 * Passes every property of the truncation node straight to the text shadow node setter, handling
 * no property names itself.
 */
package com.bytedance.ies.xelement.text.inlinetruncation

import com.zenlafen.tasm.behavior.shadow.ShadowNode
import com.zenlafen.tasm.behavior.shadow.text.`TextShadowNode$$PropsSetter`
import j.n.h.v.x

open class `LynxInlineTruncationShadowNode$$PropsSetter` : `TextShadowNode$$PropsSetter`() {
  override fun OooO0O0(node: ShadowNode, s: String, reader: x) {
    return super.OooO0O0(node, s, reader)
  }
}
