/*
 * Inflates the selection layout without a parent and collects its left button, right button and
 * title views into a TripleTextBinding, in that order. Any missing view throws a
 * NullPointerException naming its resource, and a root that is not a FrameLayout throws on the
 * cast.
 */
package app.ui.dialog2

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.android.pi.R
import app.ui.layout.TripleTextBinding

internal object StyleSelectionInflater : (LayoutInflater) -> TripleTextBinding {
    override fun invoke(inflater: LayoutInflater): TripleTextBinding {
        val contentView = inflater.inflate(R.layout.ui_dialog_style_selection, null, false)

        val buttonLeft = contentView.findViewById<TextView>(R.id.btn_dialog_left) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_dialog_left)
        )
        val buttonView = contentView.findViewById<TextView>(R.id.btn_dialog_right) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_dialog_right)
        )
        val titleView = contentView.findViewById<TextView>(R.id.tv_dialog_title) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.tv_dialog_title)
        )

        // The argument order decides which binding field each view fills. StyleSelectionDialog's
        // click routing relies on the ids these views carry.
        return TripleTextBinding(contentView as FrameLayout, buttonLeft, buttonView, titleView)
    }
}
