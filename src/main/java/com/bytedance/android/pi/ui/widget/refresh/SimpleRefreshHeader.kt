/*
 * Provides a pull-to-refresh header for the SmartRefreshLayout library whose only visual is a
 * progress spinner inflated from a layout resource. The spinner is shown when the layout starts
 * the refresh animation in onStartAnimator and hidden in onFinish, so those two calls must come in
 * that order for it to be seen. Every other drag, move and state callback is ignored.
 */
package com.bytedance.android.pi.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import android.widget.ProgressBar

import com.bytedance.android.pi.R


class SimpleRefreshHeader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    RefreshHeader {
    lateinit var loadingView: ProgressBar

    init {
        // Inflation must come before the lookup below, since the progress view exists only once
        // the layout is attached to this frame.
        inflate(context, R.layout.refresh_simple_load_header, this)
        loadingView = findViewById(R.id.progress)
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.FixedFront

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {}

    /**
     * Shows the spinner here. It stays visible until onFinish hides it again.
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {
        loadingView.visibility = View.VISIBLE
    }


    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {}

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Hides the spinner whatever success is, then asks the layout to wait 200 milliseconds
        // before closing the header.
        loadingView.visibility = View.GONE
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
