/*
 * Measures the popup's visible frame on the main thread and turns height changes into keyboard
 * open and close events on the window's listener.
 */
package app.game.rtc.popup

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.im.event.IMLog
import java.lang.ref.WeakReference

internal class KeyboardLayoutHandler(window: KeyboardStatePopupWindow) : Handler(Looper.getMainLooper()) {
    /**
     * Weak, so a delayed message still queued cannot keep a released popup alive; a cleared
     * reference makes the message do nothing.
     */
    private val windowRef: WeakReference<KeyboardStatePopupWindow> = WeakReference(window)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val w = windowRef.get()
        if (w != null) {
            w.contentView.getWindowVisibleDisplayFrame(w.visibleFrame)
            IMLog.logDebug("KeyboardStatePopupWindow", "keyboard max:" + w.maxWindowHeight + " rect:" + w.visibleFrame)
            val popupHeight = w.visibleFrame.bottom - w.visibleFrame.top
            // The tallest frame seen is taken as the keyboard-closed height and never shrinks.
            if (popupHeight > w.maxWindowHeight) {
                w.maxWindowHeight = popupHeight
            }

            // 判断软键盘是否弹出和高度
            val diff = w.maxWindowHeight - popupHeight
            // Example: max 2000, frame 1200, diff 800 exceeds a 450px threshold, so onOpened(800)
            // fires, and again on each pass while open.
            val isVisible = diff > w.thresholdHeight
            if (isVisible) {
                w.isKeyboardOpen = true
                if (w.listener != null) {
                    w.listener!!.onOpened(diff)
                }
            } else if (w.isKeyboardOpen) {
                if (!isVisible) {
                    w.isKeyboardOpen = false
                    if (w.listener != null) {
                        w.listener!!.onClosed()
                    }
                }
            }
        }
    }
}
