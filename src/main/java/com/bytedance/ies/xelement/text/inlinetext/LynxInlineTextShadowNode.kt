/*
 * Builds the text of an inline text node. When a raw text child is appended, it can strip matches
 * of the shared trim regex, and in bracket mode it appends a helper's result sized by the node's
 * font size. The no-trim setter changes the flag this append step reads.
 */
package com.bytedance.ies.xelement.text.inlinetext

import android.text.SpannableStringBuilder
import com.bytedance.ies.xelement.text.text.LynxTextShadowNode
import com.zenlafen.tasm.behavior.shadow.text.InlineTextShadowNode
import com.zenlafen.tasm.behavior.shadow.text.RawTextShadowNode
import app.cpu.j_2
import lynx.mention.image.e_2
import j.n.h.v.o_2

class LynxInlineTextShadowNode : InlineTextShadowNode() {
  @JvmField
  var bracketMode: String = "none"
  @JvmField
  var noTrim: Boolean = false

  @o_2(defaultBoolean = true, name = "no-trim")
  fun setNoTrim(value: Boolean) {
    noTrim = value
    OooO0O0()
  }

  override fun OooOOoo(sb: SpannableStringBuilder, node: RawTextShadowNode) {
    // Unless no-trim is set, every match of TRIM_REGEX is removed before a further helper call; a
    // null child text stays null in both branches.
    var text = if (!noTrim) node.OooOOOO?.let { j_2.OooOoo(LynxTextShadowNode.TRIM_REGEX.replace(it, "")) } else node.OooOOOO

    // Only the exact string "bracket" takes this branch; the default "none" and any other value
    // append the text as is.
    if (bracketMode == "bracket") {
      // An undefined font size falls back to 40
      val fontSize = if (j_2.o00000o0(OooOOOO.OooOO0O)) 40 else OooOOOO.OooOO0O.toInt()
      sb.append(e_2.OooO00o(OooO(), text, fontSize))
    } else {
      sb.append(text)
    }
  }

}
