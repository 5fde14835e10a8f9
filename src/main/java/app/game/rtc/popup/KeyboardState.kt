/*
 * Process-wide keyboard state: the last known height, read from the store or defaulting to 320dp,
 * and the active popup, torn down by release.
 */
package app.game.rtc.popup

import android.app.Activity
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog
import app.im.event.ImRoomSpStore

internal object KeyboardState {
    const val SP_KEYBOARD_HEIGHT = "keyboard_height"

    @JvmField
    var isKeyboardShowing = false

    @JvmField
    var defaultKeyboardHeight = CommonUtils.dpToPx(CommonUtils.getAppContext(), 320)
    @JvmField
    var keyboardHeight = ImRoomSpStore.getInt(SP_KEYBOARD_HEIGHT, defaultKeyboardHeight)

    @JvmField
    var popupWindow: KeyboardStatePopupWindow? = null

    fun release() {
        isKeyboardShowing = false
        popupWindow?.apply {
            IMLog.logInfo("KeyboardStatePopupWindow", "release")
            // Clearing the listener first stops any further callbacks during teardown.
            listener = null
            contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            if (context is Activity) {
                val activity = context as Activity
                // Dismiss runs only while the owning Activity is not finishing.
                if (!activity.isFinishing) {
                    dismiss()
                }
            }
            // Drops a pending measurement scheduled by onGlobalLayout.
            handler.removeMessages(1000)
        }
        popupWindow = null
    }
}
