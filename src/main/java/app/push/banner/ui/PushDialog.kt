/*
 * Shows a two-button dialog whose texts, callbacks and flags all come from a mutable
 * PushDialogConfig, which callers fill in before constructing the dialog. onCreate binds the texts
 * and sends confirm and cancel clicks to this dialog's onClick. onClick then passes the dialog and
 * the clicked view to the matching configured lambda.
 */
package app.push.banner.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.dialog.BaseBindingDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.push.databinding.PushDialogPartyBinding

/**
 * Built from a PushDialogConfig.
 */
class PushDialog constructor(
    context: Context,
    private val config: PushDialogConfig
) : BaseBindingDialog<PushDialogPartyBinding>(context, PushDialogPartyBinding::inflate) {
    /**
     * Immersive mode follows config.cancelable, which defaults to true.
     */
    override fun isImmersiveEnabled() = config.cancelable

    override fun onClick(v: View) {
        when (v.id) {
            R.id.push_dialog_confirm_container -> config.confirmListener?.invoke(this, v)
            R.id.push_dialog_cancel_btn -> config.cancelListener?.invoke(this, v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {
            pushDialogTitle.text = config.title
            pushDialogSubtitle.text = config.subtitle
            // The confirm and cancel texts are set only when configured, so otherwise the layout's
            // own text stays; the title and subtitle are always assigned, and null gives an empty
            // text.
            config.confirmText?.let { pushDialogConfirmText.text = it }
            pushDialogConfirmContainer.setOnClickListener(this@PushDialog)

            config.cancelText?.let { pushDialogCancelBtn.text = it }
            pushDialogCancelBtn.setOnClickListener(this@PushDialog)

            if (config.showCloseButton) {
                // When showCloseButton is true, a tap on the root view goes to
                // DialogDismissClickListener.
                root.setOnClickListener(DialogDismissClickListener(this@PushDialog))
            }
        }

    }

    /**
     * Every field has a default, and a listener left null means a click on its button does
     * nothing.
     */
    class PushDialogConfig(val context: Context) {
        var title: String? = null
        var subtitle: String? = null
        var confirmText: String? = null
        var confirmListener: ((Dialog, View) -> Unit)? = null
        var cancelText: String? = null
        var cancelListener: ((Dialog, View) -> Unit)? = null
        var showCloseButton: Boolean = false
        var cancelable: Boolean = true
    }
}
