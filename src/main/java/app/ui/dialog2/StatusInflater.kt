/*
 * Inflates the status layout without a parent and wraps its icon and label views in an
 * IconLabelBinding. If either view is absent it fails at once, naming the missing resource. The
 * root must be a FrameLayout or the cast throws.
 */
package app.ui.dialog2

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.android.pi.R
import app.ui.layout.IconLabelBinding

internal object StatusInflater : (LayoutInflater) -> IconLabelBinding {
    override fun invoke(inflater: LayoutInflater): IconLabelBinding {
        // With a null parent, the root's XML layout params are not applied here.
        val contentView = inflater.inflate(R.layout.ui_dialog_style_status, null, false)
        val icon = contentView.findViewById<ImageView>(R.id.iv_dialog_loading_icon) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.iv_dialog_loading_icon)
        )
        val label = contentView.findViewById<TextView>(R.id.tv_dialog_loading_text) ?: throw NullPointerException(
            "Missing required view with ID: " + contentView.resources.getResourceName(R.id.tv_dialog_loading_text)
        )
        return IconLabelBinding(contentView as FrameLayout, icon, label)
    }
}
