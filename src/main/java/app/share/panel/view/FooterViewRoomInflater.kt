/*
 * Inflates the room share footer layout and binds its root and its send text view into a
 * TwoViewBindingB. The object is itself a function value, so it can be passed wherever an
 * inflate-and-bind function is expected.
 */
package app.share.panel.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.share.binding.TwoViewBindingB
import com.bytedance.android.pi.R

object FooterViewRoomInflater : (LayoutInflater, ViewGroup, Boolean) -> TwoViewBindingB {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): TwoViewBindingB {
        // Inflated detached so that only the flag below decides whether the view joins parent.
        val view = inflater.inflate(R.layout.layout_share_footer_view_room, parent, false)
        if (attachToParent) {
            parent.addView(view)
        }

        val textView = view.findViewById<TextView?>(R.id.share_tv_send_individually)
                ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.share_tv_send_individually)}")

        return TwoViewBindingB(view as LinearLayout, textView)
    }

}
