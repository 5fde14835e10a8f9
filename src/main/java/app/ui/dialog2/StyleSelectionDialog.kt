/*
 * Shows a titled dialog with two tappable text buttons whose texts, colors and callbacks come from
 * the Builder. onCreate copies the builder's values into the bound views and routes their clicks
 * to onClick, which picks the left or right callback by view id. Whether the back key and outside
 * touches close the dialog also comes from the builder.
 */
package app.ui.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.dialog.BaseBindingDialog
import app.ui.layout.TripleTextBinding
import com.bytedance.android.pi.R

/**
 * 双按钮标题
 */
internal class StyleSelectionDialog(
    context: Context,
    private val builder: Builder
) : BaseBindingDialog<TripleTextBinding>(context, StyleSelectionInflater) {
    override fun isDismissible(): Boolean = builder.dismissible

    override fun onBackPressed() {
        // When backCancelable is false, the back key is swallowed.
        if (builder.backCancelable) {
            super.onBackPressed()
        }
    }

    /**
     * Only views with the id btn_dialog_left or btn_dialog_right reach a callback. The dialog is
     * not dismissed here, so a callback must close it itself.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_dialog_left -> builder.leftListener?.invoke(this, v)
            R.id.btn_dialog_right -> builder.rightListener?.invoke(this, v)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.footerView.setText(builder.title)
        // Posted, so the margin update runs after onCreate returns, when the view's message queue
        // reaches it.
        binding.footerView.post(TitleMarginUpdater(this))
        builder.leftText?.let {
            binding.titleView.setText(it)
        }

        with(binding.titleView) {
            // leftTextColor holds a color resource id, such as the default R.color.B1, and is
            // resolved to a color against the view's context.
            setTextColor(ContextCompat.getColor(context, builder.leftTextColor))
            setOnClickListener(this@StyleSelectionDialog)
        }

        builder.rightText?.let {
            binding.subtitleView.text = it
        }
        with(binding.subtitleView) {
            setTextColor(ContextCompat.getColor(context, builder.rightTextColor))
            setOnClickListener(this@StyleSelectionDialog)
        }

        if (builder.showCloseButton) {
            binding.rootView.setOnClickListener(SecondDialogDismissListener(this))
        }
    }

    class Builder(val context: Context) {
        var title: String? = null
        var leftText: String? = null
        var rightText: String? = null
        var leftTextColor = R.color.B1
        var rightTextColor = R.color.P1
        var showCloseButton = false
        var backCancelable = true
        var dismissible = true
        var rightListener: ((Dialog, View) -> Unit)? = null
        var leftListener: ((Dialog, View) -> Unit)? = null

        /**
         * The same listeners under the names the login screens set them by.
         */
        var onLeftListener: ((Dialog, View) -> Unit)?
            get() = leftListener
            set(value) {
                // Both names share one backing field, so a later set through either name replaces
                // the value set through the other.
                leftListener = value
            }

        var onRightListener: ((Dialog, View) -> Unit)?
            get() = rightListener
            set(value) {
                rightListener = value
            }

        fun setLeftText(leftText: String): Builder {
            this.leftText = leftText
            return this
        }

        fun setRightText(rightText: String): Builder {
            this.rightText = rightText
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }
        fun setDismissible(dismissible: Boolean): Builder {
            this.dismissible = dismissible
            return this
        }

        fun setLeftListener(leftListener: (Dialog, View) -> Unit): Builder {
            this.leftListener = leftListener
            return this
        }

        fun setRightListener(rightListener: (Dialog, View) -> Unit): Builder {
            this.rightListener = rightListener
            return this
        }

        /**
         * Fields with no fluent setter, such as the colors, backCancelable and showCloseButton,
         * can only be assigned directly on the builder before build().
         */
        fun build(): StyleSelectionDialog {
            return StyleSelectionDialog(context, this)
        }
    }
}
