package com.bytedance.android.pi.profile.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text followed by icons (e.g. a nickname with its gender icon and an audit label). The icons
 * are drawn inline after the text, scaled to the line height, so they wrap with it.
 */
class SuffixTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var content: CharSequence = ""
    private var suffix: List<Drawable> = emptyList()

    fun setContent(content: CharSequence) {
        this.content = content
        render()
    }

    fun setSuffix(drawables: List<Drawable>) {
        suffix = drawables.toList()
        render()
    }

    private fun render() {
        val builder = SpannableStringBuilder(content)
        val lineHeight = lineHeight.coerceAtLeast(1)
        for (drawable in suffix) {
            // Each icon keeps its aspect ratio at the height of one line.
            val width = if (drawable.intrinsicHeight > 0) {
                drawable.intrinsicWidth * lineHeight / drawable.intrinsicHeight
            } else {
                lineHeight
            }
            drawable.setBounds(0, 0, width.coerceAtLeast(1), lineHeight)
            builder.append(' ')
            val start = builder.length
            builder.append('\uFFFC')
            builder.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        text = builder
    }
}
