/*
 * Bottom-sheet behavior bound to a TouchGuardLayout child; touch interception is handed unchanged
 * to BottomSheetBehavior, so dragging and settling work as in the base class.
 */
package com.bytedance.mediachooser.insetchooser

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.mediachooser.preview.TouchGuardLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class InsetMediaChooserBehavior : BottomSheetBehavior<TouchGuardLayout> {

    constructor() : super()

    /**
     * CoordinatorLayout creates behaviors named in layout XML by reflection through this (Context,
     * AttributeSet) constructor, so it must stay.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: TouchGuardLayout,
        event: MotionEvent,
    ): Boolean {
        return super.onInterceptTouchEvent(parent, child, event)
    }
}
