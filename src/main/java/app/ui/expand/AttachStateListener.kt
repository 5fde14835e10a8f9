/*
 * Runs the text view's first-attach hook just once: attaching calls onFirstAttach while
 * hasAttached is false, then sets the flag; detaching does nothing.
 */
package app.ui.expand

import android.view.View
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class AttachStateListener(private val textView: ExpandableTextView) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        if (!textView.hasAttached){
            textView.onFirstAttach()
        }
        textView.hasAttached = true
    }

    override fun onViewDetachedFromWindow(v: View) {

    }
}
