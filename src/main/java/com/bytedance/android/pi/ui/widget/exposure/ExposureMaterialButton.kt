package com.bytedance.android.pi.ui.widget.exposure

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import com.google.android.material.R
import com.google.android.material.button.MaterialButton

/**
 * The MaterialButton of the detail screens' layouts (DetailBinding.btnShare), inflated with the
 * theme's materialButtonStyle like a plain MaterialButton. Like [ExposureLinearLayout], it tells
 * its exposure listener whenever it comes on screen (true) or leaves it (false).
 */
open class ExposureMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    private var exposureListener: ((Boolean) -> Unit)? = null
    private var exposed: Boolean? = null
    private val visibleRect = Rect()

    private val treeListener = ViewTreeObserver.OnGlobalLayoutListener { checkExposure() }
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkExposure() }

    fun setExposureListener(listener: ((Boolean) -> Unit)?) {
        exposureListener = listener
        exposed = null
        if (listener != null && isAttachedToWindow) {
            checkExposure()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(treeListener)
        viewTreeObserver.addOnScrollChangedListener(scrollListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnGlobalLayoutListener(treeListener)
        viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        updateExposure(false)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (isAttachedToWindow) {
            checkExposure()
        }
    }

    private fun checkExposure() {
        updateExposure(isShown && getGlobalVisibleRect(visibleRect) && !visibleRect.isEmpty)
    }

    /** Only a change is reported. */
    private fun updateExposure(nowExposed: Boolean) {
        val listener = exposureListener ?: return
        if (exposed != nowExposed) {
            exposed = nowExposed
            listener(nowExposed)
        }
    }
}
