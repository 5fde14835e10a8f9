/*
 * Text view that applies the uiLineHeight attribute by adding the gap over the font's natural
 * height as line spacing and as padding split between top and bottom.
 */
package com.bytedance.mediachooser.baseui

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.bytedance.android.pi.R

class UILineHeightTextView(context: Context, attrs: AttributeSet?) :
        AppCompatTextView(context, attrs, android.R.attr.textViewStyle) {

    var customLineHeight: Int = 0

    init {
        val defaultLineHeight = (paint.fontMetrics.bottom - paint.fontMetrics.ascent).toInt()
        val a = context.obtainStyledAttributes(attrs, intArrayOf(R.attr.uiLineHeight))
        customLineHeight = a.getDimensionPixelSize(0, defaultLineHeight)

        a.recycle()

        val padding = customLineHeight - defaultLineHeight
        // Example: natural 20, custom 27 gives padding 7 and paddingF 3, so top gains 4 and bottom
        // 3.
        val paddingF = padding / 2
        setPadding(paddingLeft, paddingTop + padding - paddingF, paddingRight, paddingBottom + paddingF)
        setLineSpacing(padding.toFloat(), 1f)
        includeFontPadding = false
    }
}
