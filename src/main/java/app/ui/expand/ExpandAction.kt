/*
 * Action that expands the text view with a null argument, then reports STATUS_EXPAND to the
 * expand-state listener when one is set.
 */
package app.ui.expand

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class ExpandAction(private val textView: ExpandableTextView) : () -> Unit {
    override fun invoke() {
        textView.expand(null)
        if (textView.mOnExpandStateChangeListener != null) {
            textView.mOnExpandStateChangeListener?.onExpandStateChange(
                ExpandStatus.STATUS_EXPAND
            )
        }
    }
}
