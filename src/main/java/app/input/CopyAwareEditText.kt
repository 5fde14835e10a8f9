/*
 * An EditText that wraps its IME input connection in a BackspaceConnection and lets a listener
 * take over the copy menu action. The wrapper is built once in init. Each call to
 * onCreateInputConnection points it at the platform connection, and getConnectionWrapper hands it
 * out only after that has succeeded. Backspace listeners are stored on the wrapper, so they can be
 * set before any connection exists.
 */
package app.input

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText

class CopyAwareEditText(context: Context) : AppCompatEditText(context, null) {

    private var copyListener: CopyListener? = null

    /**
     * Becomes true after the first successful wrap and is never set back to false.
     */
    private var connected: Boolean = false

    private val wrapper: BackspaceConnection?

    init {
        val connection = BackspaceConnection(null, true)
        wrapper = connection
        // Linking back to this view after construction gives the wrapper access to the edit text.
        connection.editText = this
    }

    /** Returns the wrapping connection once an input connection has been created, else null. */
    fun getConnectionWrapper(): BackspaceConnection? {
        if (!this.connected) {
            return null
        }
        return wrapper
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val base: InputConnection? = super.onCreateInputConnection(outAttrs)
        if (base == null) {
            return null
        }
        try {
            // If setTarget throws SecurityException, no connection is returned and connected keeps
            // its earlier value.
            if (this.wrapper != null) {
                this.wrapper.setTarget(base)
            }
        } catch (e: SecurityException) {
            return null
        }
        this.connected = true
        return this.wrapper
    }

    // Lets a registered listener take over the copy action.
    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id != android.R.id.copy) {
            return super.onTextContextMenuItem(id)
        }
        val listener = this.copyListener
        if (listener != null) {
            // The listener's result is returned as the handled flag, and the default copy does not
            // run.
            return listener.onCopy()
        }
        return super.onTextContextMenuItem(id)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Starts as true so that an event which throws inside the superclass is reported as
        // consumed.
        var handled = true
        try {
            handled = super.onTouchEvent(event)
        } catch (e: IndexOutOfBoundsException) {
            // the event is treated as handled
        }
        return handled
    }

    fun setBackSpaceListener(listener: BackspaceConnection.BackspaceListener?) {
        if (this.wrapper != null) {
            this.wrapper.listener = listener
        }
    }

    fun setCopyListener(copyListener: CopyListener) {
        this.copyListener = copyListener
    }

    interface CopyListener {
        fun onCopy(): Boolean
    }
}
