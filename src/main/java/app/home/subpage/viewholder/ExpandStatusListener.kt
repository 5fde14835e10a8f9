/*
 * Handles clicks on a system message's expand control: on expand it turns folding off and sets the
 * full text from the shared reference, so the message stays open; contract clicks do nothing.
 */
package app.home.subpage.viewholder

import app.ui.expand.ExpandStatus
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import kotlin.jvm.internal.Ref

class ExpandStatusListener(private val holder: SystemMessageHolder, private val text: Ref.ObjectRef<StringBuilder>) : ExpandableTextView.ExpandContractClickListener {

    override fun onExpandContractClick(type: ExpandStatus) {
        if (type == ExpandStatus.STATUS_EXPAND) {
            holder.contentView.setNeedExpend(false)
            // 展开后不再折叠，并重新设置内容
            holder.contentView.setContent(text.element.toString())
        }
    }
}
