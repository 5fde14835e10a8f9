/*
 * Truncation text node that builds its spannable text in a builder of its own instead of the
 * caller's. It applies the collected span entries itself and stores the result on the node, so the
 * caller's builder and list stay unchanged.
 */
package com.bytedance.ies.xelement.text.inlinetruncation

import android.text.SpannableStringBuilder
import com.zenlafen.tasm.behavior.shadow.text.BaseTextShadowNode
import com.zenlafen.tasm.behavior.shadow.text.TextShadowNode

class LynxInlineTruncationShadowNode : TextShadowNode() {
  override fun OooOO0O(): Boolean {
    return true
  }

  override fun OooOo0(
    builder: SpannableStringBuilder,
    list: List<BaseTextShadowNode.b>
  ) {
    // The parent fills these fresh objects; nothing is written to the builder or list passed in.
    val newBuilder = SpannableStringBuilder()
    val newList = mutableListOf<BaseTextShadowNode.b>()
    super.OooOo0(newBuilder, newList)
    // Entries are applied from last to first, so with three entries the order is index 2, 1, then
    // 0.
    var i = newList.size
    while (--i >= 0) {
      val span = newList[i]
      span.OooO00o(newBuilder)
    }
    this.OooOo0 = newBuilder
  }
}
