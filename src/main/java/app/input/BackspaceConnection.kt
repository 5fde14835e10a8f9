package app.input

import android.view.KeyEvent
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

/**
 * Wraps an edit text's input connection and reports backspace presses, both as a DEL key event
 * and as a one-character delete before the cursor, to [listener]; the listener may consume them.
 */
class BackspaceConnection(target: InputConnection?, mutable: Boolean) :
    InputConnectionWrapper(target, mutable) {

    var editText: EditText? = null

    var listener: BackspaceListener? = null

    override fun sendKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL) {
            val l = listener
            if (l != null && l.onBackspace()) {
                return true
            }
        }
        return super.sendKeyEvent(event)
    }

    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        // Some keyboards delete the character before the cursor instead of sending DEL.
        if (beforeLength == 1 && afterLength == 0) {
            val l = listener
            if (l != null && l.onBackspace()) {
                return true
            }
        }
        return super.deleteSurroundingText(beforeLength, afterLength)
    }

    interface BackspaceListener {
        /** Returns true to consume the backspace so the text is left unchanged. */
        fun onBackspace(): Boolean
    }
}
