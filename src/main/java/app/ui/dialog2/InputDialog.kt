/*
 * Text-input dialog driven by a Builder that it keeps a reference to and reads when needed.
 * onCreate applies the builder's title, preset text, hint, labels, colours and length limit to the
 * PiInputBinding views, then wires both buttons and the root's touch and layout listeners. Button
 * clicks pass the current text to the builder's callbacks, and dismiss hides the keyboard first.
 * Builder changes made after build() but before onCreate still take effect.
 */
package app.ui.dialog2

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import app.hybrid.monitor.util.CommonUtils
import app.im.avatar.AutoCloseKeyboard
import app.im.avatar.GlobalLayoutKeyboardListener
import app.ui.dialog.BaseBindingDialog
import app.ui.layout.PiInputBinding
import com.bytedance.android.pi.R

class InputDialog(context: Context, private val builder: Builder) :
    BaseBindingDialog<PiInputBinding>(context, InputDialogInflater) {

    /**
     * Created on the first touch of the root view, see WindowTouchListener.
     */
    @JvmField
    var autoCloseKeyboard: AutoCloseKeyboard? = null

    /**
     * Read from the builder on every call, so it reflects cancelable as it is at that moment.
     */
    override fun isImmersiveEnabled() = builder.cancelable

    override fun dismiss() {
        // The keyboard is hidden while the dialog is still showing, before super.dismiss() closes
        // it.
        CommonUtils.hideKeyboard(binding.rootView)
        super.dismiss()
    }

    override fun onClick(v: View) {
        // Neither branch dismisses. Each callback gets this dialog, the clicked view and the text
        // at click time, and must close the dialog itself if that is wanted. Other ids are
        // ignored.
        when (v.id) {
            R.id.btn_dialog_left -> {
                builder.onLeftClick?.invoke(this, v, binding.inputField.text.toString())
            }

            R.id.btn_dialog_right -> {
                builder.onRightClick?.invoke(this, v, binding.inputField.text.toString())
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.apply {
            titleView.text = builder.title
            builder.inputText?.let {
                inputField.setText(it)
                // Places the cursor after the preset text.
                inputField.setSelection(it.length)
            }
            builder.hint?.let { inputField.hint = it }
        }
        binding.apply {
            builder.leftText?.let { leftButton.text = it }
            // Replaces any filters from the layout. It limits later edits only, so a longer
            // inputText set above is not trimmed.
            inputField.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(builder.maxInputLength))
            // Added after setText, so the watcher does not see the preset text.
            builder.textWatcher?.let { inputField.addTextChangedListener(it) }
            if (builder.focusOnShow) {
                // Posted rather than run now, so it executes on a later pass of the UI thread
                // after onCreate returns.
                inputField.post(ViewRunnable(this))
            }
            leftButton.setTextColor(ContextCompat.getColor(context, builder.leftTextColor))
            // this@InputDialog is needed here because plain this inside apply is the binding.
            leftButton.setOnClickListener(this@InputDialog)
        }
        binding.apply {
            builder.rightText?.let { rightButton.text = it }
            rightButton.setTextColor(ContextCompat.getColor(context, builder.rightTextColor))
            rightButton.setOnClickListener(this@InputDialog)
        }
        binding.apply {
            rootView.setOnTouchListener(WindowTouchListener(this@InputDialog))
            // KeyboardMarginListener gets the binding so it can set inputContainer's bottom margin
            // as the keyboard shows or hides.
            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                GlobalLayoutKeyboardListener(
                    rootView,
                    KeyboardMarginListener(
                        this
                    )
                )
            )
        }
    }

    class Builder(val context: Context) {
        var title: String? = null
        var onLeftClick: ((Dialog, View, String) -> Unit)? = null
        var onRightClick: ((Dialog, View, String) -> Unit)? = null
        /**
         * Colour resource ids, resolved with ContextCompat.getColor in onCreate.
         */
        var leftTextColor = R.color.B1
        var rightTextColor = R.color.P1
        var leftText: String? = null
        var rightText: String? = null
        /**
         * This default leaves the length filter with no practical limit.
         */
        var maxInputLength = Int.MAX_VALUE
        var focusOnShow = true
        var cancelable = true
        var hint: String? = null
        var textWatcher: TextWatcher? = null
        var inputText: String? = null

        /** 构建 dialog */
        fun build(): InputDialog {
            return InputDialog(context, this)
        }

        /** 设置默认输入内容 */
        fun setInputText(inputText: String): Builder {
            this.inputText = inputText
            return this
        }

        /** 设置左按钮文本 */
        fun setLeftText(leftWord: String): Builder {
            this.leftText = leftWord
            return this
        }

        /** 设置右按钮文本 */
        fun setRightText(righWord: String): Builder {
            this.rightText = righWord
            return this
        }

        /** 设置标题 */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }
    }

}
