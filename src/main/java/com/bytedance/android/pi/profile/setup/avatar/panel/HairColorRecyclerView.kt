/*
 * A RecyclerView that asks its ancestors not to intercept on every touch event it receives, so
 * gestures inside the list stay with the list.
 */
package com.bytedance.android.pi.profile.setup.avatar.panel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 选择发色的列表控件，触摸时禁止父布局拦截事件
 */
class HairColorRecyclerView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(event)
    }
}
