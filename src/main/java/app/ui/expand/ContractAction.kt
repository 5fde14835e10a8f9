/*
 * Callable action that switches the text view's expanded state by calling its toggle method.
 */
package app.ui.expand

import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class ContractAction(private val textView: ExpandableTextView) : () -> Unit {
    override fun invoke() {
        textView.toggle()
    }
}
