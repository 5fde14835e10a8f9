package app.ui.base.keyevent

import android.app.Activity
import android.view.KeyEvent

/**
 * Sees the key events of every BaseActivity before the activity handles them itself.
 */
interface KeyEventHandler {
    /**
     * Returns true when it handled the key press; later handlers are then skipped.
     */
    fun onActivityKeyDown(activity: Activity, keyCode: Int, keyEvent: KeyEvent): Boolean

    /**
     * Returns true when it handled the key release; later handlers are then skipped.
     */
    fun onActivityKeyUp(activity: Activity, keyCode: Int, keyEvent: KeyEvent): Boolean
}
