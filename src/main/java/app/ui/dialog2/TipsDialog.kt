/*
 * Shows a title and one confirm button; tapping the button closes the dialog and then calls the
 * builder's confirm callback. onCreate fills the bound views from the Builder. The back key and
 * dismissible behaviour are read from the builder too.
 */
package app.ui.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.dialog.BaseBindingDialog
import app.ui.layout.DualTextBinding
import com.bytedance.android.pi.R

/**
 * 带一个按钮的标题弹窗，点击按钮后消失。
 */
internal class TipsDialog(context: Context, private val builder: Builder) :
    BaseBindingDialog<DualTextBinding>(context, TipsInflater) {
    override fun isDismissible(): Boolean = builder.dismissible

    override fun onBackPressed() {
        // Inside apply, super still refers to the dialog's parent class, so the back key closes
        // the dialog only when backCancelable is true.
        builder.apply {
            if (backCancelable) {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.subtitleView.text = builder.title
        // Posted, so the margin update runs after onCreate, once the view's message queue reaches
        // it.
        binding.subtitleView.post(DialogTitleMarginUpdater(this))
        builder.message?.let {
            binding.titleView.text = it
        }
        binding.titleView.apply {
            // textColor is a color resource id resolved here, so setTextColor on the builder
            // expects an id like R.color.B1, not a color value.
            setTextColor(ContextCompat.getColor(context, builder.textColor))
            setOnClickListener(this@TipsDialog)
        }
        if (builder.showCloseButton) {
            binding.rootView.setOnClickListener(ThirdDialogDismissListener(this))
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_dialog_confirm -> {
                // The dialog is dismissed before the callback runs, so the callback receives a
                // dialog that is already closing.
                dismiss()
                builder.confirmListener?.invoke(this, v)
            }
        }
    }

    class Builder(val context: Context) {
        var title: String? = null
        var message: String? = null
        var textColor = R.color.B1
        var backCancelable = true
        var showCloseButton = false
        var dismissible = true

        var confirmListener: ((Dialog, View) -> Unit)? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setTextColor(textColor: Int): Builder {
            this.textColor = textColor
            return this
        }

        fun setShowCloseButton(showCloseButton: Boolean): Builder {
            this.showCloseButton = showCloseButton
            return this
        }

        fun setConfirmListener(confirmListener: (Dialog, View) -> Unit): Builder {
            this.confirmListener = confirmListener
            return this
        }

        fun build(): TipsDialog {
            return TipsDialog(context, this)
        }
    }
}
