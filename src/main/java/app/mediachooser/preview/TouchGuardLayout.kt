/*
 * A LinearLayout whose behaviour depends on an integer set through setState. In state 0 it
 * consumes every ACTION_MOVE event before children see it, and getImagePreviewParams returns a
 * bundle that bans image editing. In any other state that method returns null. State 1 also
 * records expandState 1 and sets offsetLocked, and state 2 records expandState 2.
 */
package app.mediachooser.preview

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.widget.LinearLayout

internal class TouchGuardLayout(context: Context) :
    LinearLayout(context) {

    private var state = 0
    private var expandState = 0
    private var offsetLocked = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (state == 0 && ev != null && ev.action == MotionEvent.ACTION_MOVE) {
            //拦截标准态时的移动事件
            return true
        }

        return super.dispatchTouchEvent(ev)
    }

    fun getImagePreviewParams(): Bundle? {
        if (state == 0) {
            val bundle = Bundle()
            bundle.putBoolean("key_preview_ban_image_edit", true) //禁用了图片编辑功能
            return bundle
        }
        return null
    }

    override fun offsetTopAndBottom(offset: Int) {
        val locked = offsetLocked
        super.offsetTopAndBottom(offset)
    }

    fun setState(state: Int) {
        this.state = state
        if (state == 2) {
            expandState = 2
        }
        if (state == 1) {
            expandState = 1
            offsetLocked = true
        }
    }
}
