/*
 * Inflates the tips layout without a parent and pairs its confirm button with its title in a
 * DualTextBinding. A missing view throws a NullPointerException with the resource name, and a root
 * that is not a FrameLayout fails the cast.
 */
package app.ui.dialog2

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.android.pi.R
import app.ui.layout.DualTextBinding

internal object TipsInflater : (LayoutInflater) -> DualTextBinding {
    override fun invoke(inflater: LayoutInflater): DualTextBinding {
        val contentView = inflater.inflate(R.layout.ui_dialog_style_tips, null, false)
        // TipsDialog's onClick matches on this button's id, btn_dialog_confirm, to dismiss and
        // fire the confirm callback.
        val confirmButton = contentView.findViewById<TextView>(R.id.btn_dialog_confirm) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.btn_dialog_confirm)
        )
        val titleView = contentView.findViewById<TextView>(R.id.tv_dialog_title) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.tv_dialog_title)
        )
        return DualTextBinding(contentView as FrameLayout, confirmButton, titleView)
    }
}
