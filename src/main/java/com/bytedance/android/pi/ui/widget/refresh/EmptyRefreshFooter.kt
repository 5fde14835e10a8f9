package com.bytedance.android.pi.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import j.r.a.b.b.a.c
import j.r.a.b.b.a.e_2
import j.r.a.b.b.a.f_2
import j.r.a.b.b.b.b

/**
 * Footer with nothing to show. Every callback is a no-op, and getView returns this FrameLayout
 * itself.
 */
class EmptyRefreshFooter(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), c {

    override fun OooO0Oo(): Boolean = false

    override fun getSpinnerStyle(): j.r.a.b.b.b.c = j.r.a.b.b.b.c.OooO0Oo

    /**
     * Returns the flag unchanged, for both true and false.
     */
    override fun OooO0O0(noMoreData: Boolean): Boolean {
        return noMoreData
    }

    override fun OooO0oo(refreshLayout: f_2, oldState: b, newState: b) {}

    override fun OooO(refreshLayout: f_2, height: Int, extendHeight: Int) {}

    override fun OooO0OO(percent: Float, offset: Int, height: Int) {}

    override fun OooO00o(refreshLayout: f_2, headerHeight: Int, extendHeight: Int) {}

    /**
     * Returns the same fixed 200 whether success is true or false.
     */
    override fun OooO0o0(refreshLayout: f_2, success: Boolean): Int {
        return 200
    }

    override fun OooO0o(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun OooO0oO(kernel: e_2, height: Int, maxDragHeight: Int) {

    }

    override fun getView(): View = this

    override fun setPrimaryColors(vararg colors: Int) {

    }
}
