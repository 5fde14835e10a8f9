package lynx.mention.image

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Draws a mention's drawable vertically centred on the text line and reserves its width in the
 * layout. textLength records how long the covered text was when the span was made. When a call
 * covers a range of another length, draw and getSize share skipNext. After one full draw, getSize
 * returns 0 and the next draw is skipped, which clears the flag again.
 */
class MentionImageSpan(
    drawable: Drawable,
    /**
     * 输入框展示的文本长度（已经被压缩了的长度）
     */
    var textLength: Int?,
    /**
     * 真实的提及文本
     */
    var mentionText: CharSequence?
) : ImageSpan(drawable) {
    /**
     * Set by a draw over a mismatched range; read by getSize and the next draw.
     */
    private var skipNext = false

    override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
    ) {
        // Only a mismatched range that follows a drawn one is skipped, and skipping resets the
        // flag.
        if (textLength != null && textLength != end - start){
            // 超出长度, 不绘制
            if (skipNext){
                skipNext = false
                return
            }
        }

        val b = drawable
        val fontMetricsInt = paint.fontMetricsInt
        // Aligns the drawable's centre with the text's centre. For example, y 100, ascent -30 and
        // descent 8 give 89; bounds.bottom 40 then gives 69 as the top.
        val transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - b.bounds.bottom / 2
        canvas.save()
        canvas.translate(x + 0, transY.toFloat())
        b.draw(canvas)
        canvas.restore()

        if (textLength != null && textLength != end - start) {
            skipNext = true
        }
    }

    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fmi: Paint.FontMetricsInt?
    ): Int {
        // Unlike draw, this leaves skipNext set, so the skip persists until the next draw.
        if (textLength != null && textLength != end - start) {
            // 超出长度, 不绘制
            if (skipNext){
                return 0
            }
        }

        val d = drawable
        val rect = d.bounds
        if (fmi != null) {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top
            // For example, a font height of 40 gives 10; with a drawable height of 30, half is 15.
            // That makes ascent -25 and descent 5, so the line spans exactly the drawable's 30.
            val centerY = fontHeight / 4
            val halfDrHeight = drHeight / 2
            val top = halfDrHeight - centerY
            val bottom = halfDrHeight + centerY
            fmi.ascent = -bottom
            fmi.top = fmi.ascent
            fmi.bottom = top
            fmi.descent = fmi.bottom
        }
        // bounds.right is the scaled width set by createMentionText.
        return rect.right
    }
}
