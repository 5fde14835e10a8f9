/*
 * Clickable span for custom links: a click reports TYPE_CUSTOM with the link's label and value to
 * the text view's link listener, if one is set, and drawing uses customLinkColor, no underline,
 * and bold when customLinkBold is set.
 */
package app.ui.expand

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class CustomLinkSpan(
    private val textView: ExpandableTextView, private val linkInfo: ParsedContent.LinkInfo
) : ClickableSpan() {

    override fun onClick(widget: View) {
        textView.mOnLinkClickListener?.onLinkClick(
            LinkType.TYPE_CUSTOM, linkInfo.label, linkInfo.value
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textView.customLinkColor
        ds.isUnderlineText = false
        ds.typeface =
            if (textView.customLinkBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
