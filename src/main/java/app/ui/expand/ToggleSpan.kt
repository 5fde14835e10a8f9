/*
 * Clickable span that toggles the text view's expanded state on click, drawn in toggleColor
 * without underline after the default link styling.
 */
package app.ui.expand

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class ToggleSpan(private val textView: ExpandableTextView) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = textView.toggleColor
        ds.isUnderlineText = false
    }

    override fun onClick(widget: View) {
        textView.toggle()
    }
}
