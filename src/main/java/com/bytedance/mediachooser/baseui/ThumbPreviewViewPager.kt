/*
 * View pager that reports any view not VISIBLE as unable to scroll, so invisible or gone views
 * never claim a horizontal drag; visible ones use the parent's check.
 */
package com.bytedance.mediachooser.baseui

import android.content.Context
import android.util.AttributeSet
import android.view.View

class ThumbPreviewViewPager(context: Context?, attrs: AttributeSet?) : PictureViewTouchViewPager(context, attrs) {

    public override fun canScroll( v: View, checkV: Boolean, dx: Int, x: Int, y: Int): Boolean {
        if (v.visibility != View.VISIBLE) {
            return false
        }
        return super.canScroll(v, checkV, dx, x, y)
    }
}
