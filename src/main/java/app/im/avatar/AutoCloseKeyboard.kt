package app.im.avatar

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Closes the soft keyboard when the user puts a finger down outside the focused input field of
 * the window, and takes the focus off that field.
 */
class AutoCloseKeyboard(private val window: Window?) {

    private val focusRect = Rect()

    /** Views (a chat page's input bar, its emoji panel) whose touches keep the keyboard open. */
    val keyboardViews = mutableListOf<View>()

    /**
     * For hosts that only watch the touch stream (an Activity's dispatchTouchEvent).
     */
    fun onTouchEvent(event: MotionEvent) {
        handleTouch(event)
    }

    /**
     * Returns true when this touch closed the keyboard.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        if (event.actionMasked != MotionEvent.ACTION_DOWN) {
            return false
        }
        val focused = window?.currentFocus as? EditText ?: return false
        // Touches inside the field keep the keyboard, so the cursor can still be moved.
        if (isTouchInside(focused, event) || keyboardViews.any { isTouchInside(it, event) }) {
            return false
        }
        val imm = focused.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            ?: return false
        val hidden = imm.hideSoftInputFromWindow(focused.windowToken, 0)
        focused.clearFocus()
        return hidden
    }

    private fun isTouchInside(view: View, event: MotionEvent): Boolean {
        if (!view.getGlobalVisibleRect(focusRect)) {
            return false
        }
        return focusRect.contains(event.rawX.toInt(), event.rawY.toInt())
    }
}
