/*
 * Edit text that shows a delete icon in its right drawable slot only while it has focus and holds
 * text, and empties itself when a touch is released over that icon. The constructor drops any
 * right drawable set in XML, the focus and text callbacks recompute visibility, and touch handling
 * tests the icon's horizontal span.
 */
package com.bytedance.android.pi.ui.widget.edittext

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.bytedance.android.pi.R

class EditTextDelIcon : AppCompatEditText {
    private var clearIcon: Drawable? = resources.getDrawable(R.drawable.ui_ic_edit_text_delete, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            compoundDrawables[1],
            null,
            compoundDrawables[3]
        )
    }

    /**
     * Replaces only the right slot, index 2, and keeps the left, top and bottom drawables.
     */
    private fun setClearIconVisible(visible: Boolean) {
        setCompoundDrawablesWithIntrinsicBounds(
            compoundDrawables[0],
            compoundDrawables[1],
            if (visible) clearIcon else null,
            compoundDrawables[3]
        )
    }

    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        setClearIconVisible(focused && length() > 0)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(text, start, before, count)
        setClearIconVisible(hasFocus() && text.isNotEmpty())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val drawable = compoundDrawables[2]
            //如果右边没有图片，不再处理
            if (drawable != null && event.x <= width - paddingRight &&
                event.x >= width - paddingRight - drawable.bounds.width()
            ) {
                // 清空输入内容
                setText("")
            }
        }
        return super.onTouchEvent(event)
    }

}
