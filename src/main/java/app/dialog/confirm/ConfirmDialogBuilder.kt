/*
 * Wraps one ConfirmDialog created up front and fills its views through chained setters, each
 * returning the builder. Button listeners are wrapped so that a click first dismisses the dialog
 * if it is showing, then runs the caller's listener. Callers show the exposed dialog themselves.
 */
package app.dialog.confirm

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.bytedance.android.pi.R

class ConfirmDialogBuilder(context: Context) {

    /**
     * Created in the constructor, so every setter writes straight into live views. It is a plain
     * field so callers can show it.
     */
    @JvmField
    val dialog = ConfirmDialog(context)

    fun setContent(content: String): ConfirmDialogBuilder {
        dialog.contentView.text = content
        return this
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener): ConfirmDialogBuilder {
        dialog.setOnDismissListener(listener)
        return this
    }

    fun setCancelButton(text: String, clickListener: View.OnClickListener): ConfirmDialogBuilder {
        dialog.cancelButton.text = text
        val wrapperListener = ClickDismissWrapper(clickListener, this)
        dialog.cancelButton.setOnClickListener(wrapperListener)
        return this
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no layout space.
     */
    fun setCancelButtonVisible(visible: Boolean): ConfirmDialogBuilder {
        dialog.cancelButton.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Primary gives white text on the blue background drawable; otherwise the button gets black
     * text on the grey one. Both colours are opaque ARGB values.
     */
    fun setConfirmButtonPrimary(primary: Boolean): ConfirmDialogBuilder {
        if (primary) {
            dialog.confirmButton.setTextColor(0xFFFFFFFF.toInt())
            dialog.confirmButton.setBackgroundResource(R.drawable.ui_confirm_dialog_blue_button_background)
        } else {
            dialog.confirmButton.setTextColor(0xFF000000.toInt())
            dialog.confirmButton.setBackgroundResource(R.drawable.ui_confirm_dialog_grey_button_background)
        }
        return this
    }

    fun setConfirmButton(text: String, clickListener: View.OnClickListener): ConfirmDialogBuilder {
        dialog.confirmButton.text = text
        val listener = ClickDismissListener(clickListener, this)
        dialog.confirmButton.setOnClickListener(listener)
        return this
    }

    /**
     * Dismisses before delegating, so the caller's listener runs with the dialog already closing.
     * The isShowing check skips the dismiss once the dialog is gone.
     */
    private class ClickDismissListener(
        private val clickListener: View.OnClickListener,
        private val builder: ConfirmDialogBuilder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (builder.dialog.isShowing()) {
                builder.dialog.dismiss()
            }
            clickListener.onClick(v)
        }
    }

    /**
     * Uses the same dismiss-then-delegate order, here for the cancel button.
     */
    private class ClickDismissWrapper(
        private val clickListener: View.OnClickListener,
        private val builder: ConfirmDialogBuilder
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (builder.dialog.isShowing()) {
                builder.dialog.dismiss()
            }
            clickListener.onClick(v)
        }
    }
}
