/*
 * Clickable span for mentions: a click reports TYPE_MENTION with the link's target and a null
 * value to the link listener, and the text is drawn in mentionColor without underline.
 */
package app.ui.expand

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class MentionSpan(
    private val textView: ExpandableTextView, private val linkInfo: ParsedContent.LinkInfo
) : ClickableSpan() {

    override fun onClick(widget: View) {
        textView.mOnLinkClickListener?.onLinkClick(
            LinkType.TYPE_MENTION, linkInfo.target, null
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textView.mentionColor
        ds.isUnderlineText = false
    }
}
