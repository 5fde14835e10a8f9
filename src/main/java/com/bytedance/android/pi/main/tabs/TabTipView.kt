/*
 * A tip badge that, once custom mode is on, draws its own rounded background and text instead of
 * the parent's drawing. When tipType is -1 it paints an outer shape in textColor and then an inner
 * one in bgStrokeColor. Both setters redraw only when the value actually changes.
 */
package com.bytedance.android.pi.main.tabs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import app.ui.room.TipView

class TabTipView(context: Context, attr: AttributeSet) : TipView(context, attr) {
    private var enableCustom = false

    private var bgStrokeColor: Int = 0

    private val paint = Paint()

    init {
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        if (enableCustom) {
            if (!TextUtils.isEmpty(text)) {
                if (tipType == -1) {
                    paint.color = textColor
                    // The radius is enlarged by padding, and this shape is drawn first so the
                    // bgStrokeColor shape paints over it.
                    canvas.drawRoundRect(expandedBounds2, cornerRadius + padding, cornerRadius + padding, paint)

                    paint.color = bgStrokeColor
                    canvas.drawRoundRect(expandedBounds, cornerRadius, cornerRadius, paint)
                } else {
                    // Paint already holds bgStrokeColor here, because enabling custom mode,
                    // changing the color and the branch above all leave it set.
                    canvas.drawRoundRect(expandedBounds, cornerRadius, cornerRadius, paint)
                }

                // Empty text skips all drawing, background included.
                canvas.drawText(text, textX, textY, textPaint)
            }
        } else {
            super.onDraw(canvas)
        }
    }

    fun setBgStrokeColor(color: Int) {
        if (bgStrokeColor != color) {
            bgStrokeColor = color
            if (enableCustom) {
                paint.color = color
            }
            invalidate()
        }
    }

    fun setEnableCustom(enable: Boolean) {
        if (enableCustom != enable) {
            enableCustom = enable
            if (enable) {
                paint.color = bgStrokeColor
            }
            invalidate()
        }
    }
}
