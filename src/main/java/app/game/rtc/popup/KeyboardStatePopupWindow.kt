/*
 * A zero-width, full-height popup that resizes with the soft keyboard; each global layout of its
 * view schedules a delayed measurement by KeyboardLayoutHandler, which updates the fields here and
 * notifies listener. KeyboardState.release undoes the layout listener registration and the pending
 * message.
 */
package app.game.rtc.popup

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import app.hybrid.monitor.util.CommonUtils
import app.im.event.IMLog

class KeyboardStatePopupWindow internal constructor(
        @JvmField internal var context: Context,
        anchorView: View
) : PopupWindow(), ViewTreeObserver.OnGlobalLayoutListener {

    init {
        val contentView = View(context)
        setContentView(contentView)
        // Zero width keeps it from covering anything, while MATCH_PARENT height lets its visible
        // frame track the space above the keyboard.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        // ADJUST_RESIZE makes this window shrink when the keyboard appears, which triggers
        // onGlobalLayout.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        }

        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)

        // Posted on the anchor so it runs later, not during construction.
        anchorView.post(AnchorPopupRunnable(anchorView, this))
    }

    internal var listener: KeyboardListener? = null

    /**
     * contentView 的可见区域，由 getWindowVisibleDisplayFrame 填充
     */
    internal val visibleFrame = Rect()

    internal var maxWindowHeight: Int = 0

    /**
     * 最大可见高度与当前可见高度的差值超过此阈值时，判断为键盘弹出
     */
    internal val thresholdHeight = CommonUtils.dpToPx(CommonUtils.getAppContext(), 150)

    internal var isKeyboardOpen = false

    /**
     * Height of the window content, measured by AnchorPopupRunnable once the popup is shown.
     */
    @JvmField
    internal var contentHeight: Int = 0

    internal val handler: Handler = KeyboardLayoutHandler(this)

    override fun onGlobalLayout() {
        IMLog.logInfo("KeyboardStatePopupWindow", "onGlobalLayout")
        // 延迟 40ms 后再计算键盘状态
        val message = handler.obtainMessage(1000)
        // Removing the queued message first means a burst of layouts within 40ms yields one
        // measurement, after the last.
        handler.removeMessages(1000)
        handler.sendMessageDelayed(message, 40)
    }
}
