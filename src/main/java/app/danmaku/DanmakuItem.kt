package app.danmaku

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue

/**
 * One scrolling comment: its text starts at [startX] (the right edge of the danmaku view) and
 * moves left each time it is drawn.
 */
class DanmakuItem(
    private val context: Context,
    val content: CharSequence,
    startX: Int
) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
    }

    /** Left edge of the text, in pixels of the danmaku view. */
    var x: Float = startX.toFloat()
        private set

    /** Baseline of the text, chosen by the view when the item is laid into a row. */
    var y: Float = 0f

    /** Pixels moved per drawn frame. */
    var speed: Float = 4f

    init {
        set(16)
    }

    /** Sets the text size, in sp. */
    fun set(textSizeSp: Int) {
        paint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSizeSp.toFloat(), context.resources.displayMetrics
        )
    }

    /** Width of the text in pixels. */
    val width: Float
        get() = paint.measureText(content, 0, content.length)

    /** Height of one line of text in pixels. */
    val height: Float
        get() = paint.fontMetrics.let { it.descent - it.ascent }

    /** True once the text has moved completely past the left edge. */
    val isOut: Boolean
        get() = x + width < 0

    /** Draws the text at its position and moves it on for the next frame. */
    fun draw(canvas: Canvas) {
        canvas.drawText(content, 0, content.length, x, y, paint)
        x -= speed
    }
}
