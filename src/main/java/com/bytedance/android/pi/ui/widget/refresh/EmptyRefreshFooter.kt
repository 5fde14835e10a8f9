/*
 * Provides a refresh footer for the SmartRefreshLayout library that adds no child views of its own
 * and ignores the drag, move and state callbacks. This lets a load-more gesture run with no
 * visible footer content. The layout reads its spinner style, gets the view through getView, and
 * takes timing and no-more-data answers from its overrides.
 */
package com.bytedance.android.pi.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle


class EmptyRefreshFooter(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), RefreshFooter {

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.FixedFront

    /**
     * Echoes the flag back, so the layout is told the footer accepted both setting and clearing
     * the no-more-data state.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return noMoreData
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, headerHeight: Int, extendHeight: Int) {}

    /**
     * Returns 200 whatever success is, and the layout waits that many milliseconds before closing
     * the footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return 200
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun getView(): View = this

    /** Opening without a drag is not supported. */
    override fun autoOpen(duration: Int, dragRate: Float, animationOnly: Boolean): Boolean = false

    override fun setPrimaryColors(vararg colors: Int) {

    }
}
