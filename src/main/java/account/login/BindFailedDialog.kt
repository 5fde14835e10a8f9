/*
 * Shows a full-screen dialog with a caller-supplied message and two buttons. Each button dismisses
 * the dialog and then runs its matching optional callback, so callers assign positiveListener or
 * negativeListener before a click can happen.
 */
package account.login

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bytedance.android.base.util.dialogViewBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.account.databinding.DouyinBindFailedDialogBinding
import app.ui.dialog.FullScreenDialog

open class BindFailedDialog(activity: Activity, private val content: String) :
    FullScreenDialog(activity, R.style.Pi_Dialog), View.OnClickListener {

    var positiveListener: ((View) -> Unit)? = null
    var negativeListener: ((View) -> Unit)? = null

    private val binding by dialogViewBinding(DouyinBindFailedDialogBinding::inflate)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(true)
        with(binding) {
            tvContent.text = content
            btnPositive.setOnClickListener(this@BindFailedDialog)
            btnNegative.setOnClickListener(this@BindFailedDialog)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_positive -> {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog or finishes the activity acts after this one is closed; with no
                // listener set, a click only dismisses.
                dismiss()
                positiveListener?.invoke(view)
            }
            R.id.btn_negative -> {
                dismiss()
                negativeListener?.invoke(view)
            }
        }
    }
}
