/*
 * Clickable span for URLs: a click reports TYPE_URL_LINK with the link's target and a null value
 * to the link listener; the text uses linkColor without underline.
 */
package app.ui.expand

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class UrlSpan(
    private val textView: ExpandableTextView, private val linkInfo: ParsedContent.LinkInfo
) : ClickableSpan() {

    override fun onClick(widget: View) {
        textView.mOnLinkClickListener?.onLinkClick(
            LinkType.TYPE_URL_LINK, linkInfo.target, null
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textView.linkColor
        ds.isUnderlineText = false
    }
}
