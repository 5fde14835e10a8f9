package com.bytedance.android.pi.ui.widget.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.bytedance.android.pi.R

import j.r.a.b.b.a.d
import j.r.a.b.b.a.e_2
import j.r.a.b.b.a.f_2
import j.r.a.b.b.b.b
import j.r.a.b.b.b.c

class SimpleRefreshHeader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs),
    d {
    lateinit var loadingView: ProgressBar

    /**
     * Inflating must come before findViewById, since the progress view exists only once the layout
     * is attached to this header.
     */
    init {
        inflate(context, R.layout.refresh_simple_load_header, this)
        loadingView = findViewById(R.id.progress)
    }

    override fun OooO0Oo(): Boolean = false

    override fun getSpinnerStyle(): c = c.OooO0Oo

    override fun OooO0oo(refreshLayout: f_2, oldState: b, newState: b) {}

    /**
     * Shows the spinner here. It stays visible until OooO0o0 hides it again.
     */
    override fun OooO(refreshLayout: f_2, height: Int, extendHeight: Int) {
        loadingView.visibility = View.VISIBLE
    }


    override fun OooO0OO(percent: Float, offset: Int, height: Int) {}

    override fun OooO00o(refreshLayout: f_2, height: Int, extendHeight: Int) {}

    /**
     * GONE rather than INVISIBLE, so the spinner gives up its space. Returns the fixed 200
     * whatever success is.
     */
    override fun OooO0o0(refreshLayout: f_2, success: Boolean): Int {
        loadingView.visibility = View.GONE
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
