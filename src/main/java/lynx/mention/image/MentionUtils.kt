/*
 * Scans text for bracketed runs and asks MentionImageProvider for a drawable for each one. Each
 * drawable is scaled to the given height and attached as a MentionImageSpan over the match.
 */
package lynx.mention.image

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Matches one bracketed run with no inner brackets, such as "[abc]"; the whole match, brackets
 * included, is the mention text.
 */
private var pattern = Pattern.compile("(\\[)([^\\[\\]]+)(])")

fun createMentionText(context: Context?, text: CharSequence?, height: Int): CharSequence {
    val imageProvider = MentionImageProvider.getInstance()

    val matcher = pattern.matcher(text)
    val spannableString = SpannableString(text)

    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        val mentionText = matcher.group()
        // With no drawable, the match stays plain text.
        val drawable = imageProvider.getDrawable(context, mentionText) ?: continue
        val width = drawable.intrinsicWidth
        val scale = drawable.intrinsicHeight.toFloat()
        // Keeps the aspect ratio and rounds. For example, 60x20 at height 30 gives 3 × 30 + 0.5 =
        // 90.5, so the width is 90.
        val ratio = 0f + width / scale
        val target = ratio * height + 0.5f
        drawable.setBounds(0, 0, target.toInt(), height)
        // The match length becomes textLength, so the span sees a mismatch only once the covered
        // text changes length.
        val span = MentionImageSpan(drawable, end - start,mentionText)
        spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannableString
}
