/*
 * Emoji support for the expandable text view, backed by EmojiManager: it decides whether a string
 * is a known emoji, measures an emoji's drawn width, and turns text into a spannable with emoji
 * images.
 */
package app.ui.expand

import android.content.Context
import android.graphics.drawable.Drawable
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView
import j.g.x.emoji.EmojiManager
import j.g.x.emoji.ImageUtils
import java.util.regex.Pattern

object EmojiSpanProvider : ExpandableTextView.EmojiParser {
    @JvmField
    val EMOJI_PATTERN: Pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]")

    /**
     * True only when the whole string matches the bracketed pattern, the manager maps it to a
     * positive resource id, and a drawable loads for that id.
     */
    override fun isEmoji(context: Context, sequence: String): Boolean {
        val emojiResId: Int =
            EmojiManager.getInstance().getResourceId(context, sequence)
        return EMOJI_PATTERN.matcher(sequence).matches() && emojiResId > 0 && context.resources.getDrawable(
            emojiResId
        ) != null
    }

    override fun getEmojiWidth(context: Context, emoji: String): Float {
        val drawable: Drawable? = context.resources.getDrawable(
            EmojiManager.getInstance().getResourceId(context, emoji)
        )
        if (drawable != null) {
            // Emoji size is 23dp
            return ImageUtils.getScaledWidth(
                drawable,
                context.resources.displayMetrics.density * 23.0f + 0.5f
            )
        }
        // Without a drawable, the width falls back to the character count.
        return emoji.length.toFloat()
    }

    override fun parseEmoji(context: Context, source: CharSequence): CharSequence {
        var result = source

        result = EmojiManager.getInstance().buildSpannable(context, result)
        return result
    }
}
