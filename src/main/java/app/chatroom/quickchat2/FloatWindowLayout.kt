/*
 * Shows this layout as a floating panel window through the WindowManager, placed near the top
 * right of the screen, and removes it on request. Both addFloatView and removeFloatView are
 * guarded by isShown. onLayout stores the first laid-out size in viewWidth and viewHeight.
 */
package app.chatroom.quickchat2

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.RelativeLayout
import app.hybrid.monitor.util.CommonUtils

open class FloatWindowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var viewWidth = 0
    var viewHeight = 0
    var screenWidth = context.resources.displayMetrics.widthPixels
    var screenHeight = context.resources.displayMetrics.heightPixels
    var lastX = 0
    var lastY = 0
    var touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    var floatLayoutParams: WindowManager.LayoutParams? = null
    var yInView: Float = 0F
    var windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    fun setDrag(drag: Boolean) {
    }

    fun removeFloatView() {
        if (isShown) {
            windowManager.removeView(this)
        }
    }

    fun addFloatView() {
        // FLAG_NOT_TOUCH_MODAL passes touches outside the panel to windows behind it.
        // FLAG_NOT_FOCUSABLE keeps key input and the soft keyboard from it. FLAG_LAYOUT_NO_LIMITS
        // lets it extend past the screen edges.
        floatLayoutParams = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        )
        floatLayoutParams!!.gravity = Gravity.TOP or Gravity.LEFT
        //设置初始位置，取决于gravity的值，如果gravity设置为Gravity.TOP|Gravity.LEFT,原点在屏幕左上角，如果gravity设置为Gravity.BOTTOM|Gravity.END原点在屏幕右下角
        floatLayoutParams!!.x = screenWidth - CommonUtils.dpToPx(CommonUtils.getAppContext(), 12) - CommonUtils.dpToPx(CommonUtils.getAppContext(), 76)
        floatLayoutParams!!.y = CommonUtils.dpToPx(CommonUtils.getAppContext(), 140)
        if (!isShown) {
            windowManager.addView(this, floatLayoutParams)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Sizes are captured only while viewWidth is 0, so a pass that lays out at zero width is
        // retried on the next layout.
        if (viewWidth == 0) {
            viewWidth = width
            viewHeight = height
        }
    }

}
