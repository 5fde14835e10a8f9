/*
 * Records keyboard state in KeyboardState, then forwards open and close to a callback that gets no
 * height.
 */
package app.game.rtc.popup

import app.im.event.IMLog
import app.im.event.ImRoomSpStore

class KeyboardListenerAdapter(private val callback: KeyboardVisibilityCallback) : KeyboardListener{
    override fun onOpened(height: Int) {
        IMLog.logInfo("keyboardHeight","onOpened $height")

        KeyboardState.isKeyboardShowing = true

        // Writes to the store only when the height changed, since onOpened repeats for each layout
        // pass while the keyboard is open.
        if (height != KeyboardState.keyboardHeight) {
            KeyboardState.keyboardHeight = height
            ImRoomSpStore.putInt(KeyboardState.SP_KEYBOARD_HEIGHT, KeyboardState.keyboardHeight)
        }
        callback.onOpened()
    }

    override fun onClosed() {
        IMLog.logInfo("keyboardHeight","onClosed")
        KeyboardState.isKeyboardShowing = false
        callback.onClosed()
    }
}
