/*
 * Passes every property of the inline image shadow node unchanged to the inherited inline image
 * setter, handling no property names itself.
 */
package com.bytedance.ies.xelement.text.inlineimage

import com.zenlafen.tasm.behavior.shadow.ShadowNode
import com.zenlafen.tasm.ui.image.`FrescoInlineImageShadowNode$$PropsSetter`
import j.n.h.v.x

open class `LynxInlineImageShadowNode$$PropsSetter` : `FrescoInlineImageShadowNode$$PropsSetter`() {
  override fun OooO0O0(node: ShadowNode, s: String?, reader: x) {
    super.OooO0O0(node, s, reader)
  }
}
