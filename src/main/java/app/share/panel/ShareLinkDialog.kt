/*
 * Shows a title, body text, an action button and an optional close icon, all driven by a
 * ShareLinkDialogConfig. onCreate fills the bound views, keeping the layout's own text where the
 * config strings are empty, and routes button and close-icon clicks to this dialog's onClick. The
 * close icon dismisses; the button only calls onActionClick, which must dismiss the dialog itself
 * if that is wanted.
 */
package app.share.panel

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.dialog.BaseBindingDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.share.databinding.ShareLayoutShareLinkDialogBinding

class ShareLinkDialog(context: Context, private val config: ShareLinkDialogConfig) :
    BaseBindingDialog<ShareLayoutShareLinkDialogBinding>(context, ShareLayoutShareLinkDialogBinding::inflate) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        with(binding) {
            if (config.title.isNotEmpty()) {
                tvDialogTitle.text = config.title
            }
            tvDialogContent.text = config.content
            if (config.actionText.isNotEmpty()) {
                btnDialog.text = config.actionText
            }
            btnDialog.setOnClickListener(this@ShareLinkDialog)
            if (config.showCloseIcon) {
                ivClose.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                ivClose.visibility = View.INVISIBLE
            }
            if (config.hasSecondaryAction) {
                // Only when this flag is set do taps on the root view go to DismissClickListener.
                root.setOnClickListener(DismissClickListener(this@ShareLinkDialog))
            }
            ivClose.setOnClickListener(this@ShareLinkDialog)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.btn_dialog -> {
                // Dismissal is left to the callback, which receives this dialog and the clicked
                // view; a null callback makes the button do nothing.
                config.onActionClick?.invoke(this, v)
            }
        }
    }


    /**
     * Filled by callers before the dialog is shown; onCreate reads text and flags once, so later
     * changes are not reflected in the views.
     */
    class ShareLinkDialogConfig(val context: Context) {
        var title: String = ""
        var content: String = ""
        var actionText: String = ""
        var onActionClick: ((Dialog, View) -> Unit)? = null
        var cancelable: Boolean = true
        var showCloseIcon: Boolean = true
        var hasSecondaryAction: Boolean = false

    }


    /**
     * Returns the config's cancelable flag as the immersive setting.
     */
    override fun isImmersiveEnabled(): Boolean {
        return config.cancelable
    }
}
