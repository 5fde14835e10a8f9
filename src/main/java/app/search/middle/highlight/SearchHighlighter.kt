/*
 * Colors every literal occurrence of each cut word in a result string and puts the styled text on
 * the TextView. Matching always scans the untouched result, so once the flag has trimmed a leading
 * part, each match offset is shifted back by the number of dropped characters before its span is
 * set.
 */
package app.search.middle.highlight

import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import app.hybrid.monitor.util.CommonUtils
import java.util.regex.Pattern

object SearchHighlighter {
    fun highlight(cutWords: List<String>, tv: TextView, result: String, boolean: Boolean) {
        var resultStr = SpannableString(result)
        var firstIndex = -1
        var deleteNum = 0
        for (word: String in cutWords) {
            // Quoting makes regex characters in the word match literally.
            val pattern: Pattern = Pattern.compile(Pattern.quote("" + word))
            val patternMatcher = pattern.matcher(result)
            while (patternMatcher.find()) {
                val start = patternMatcher.start()
                // Only the first match found decides trimming: words are taken in order, then
                // matches by position. Example: a match at 10 gives deleteNum 6, which keeps four
                // characters before it; a match at 5 or earlier keeps the whole text.
                if (boolean && firstIndex < 0) {
                    if (start > 5) {
                        deleteNum = start - 4
                        resultStr =
                            SpannableString(resultStr.subSequence(deleteNum, resultStr.length).toString())
                    }
                    firstIndex = start
                }
                // Below API 23 no span is added, so the text shows uncolored, though it may still
                // be trimmed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A match inside the dropped prefix would get a negative offset, so it is
                    // skipped.
                    if (deleteNum > start) {
                        PiLog.e("ViewUtil", "deleteNum > start；unqualified")
                        continue
                    }
                    try {
                        resultStr.setSpan(
                            ForegroundColorSpan(
                                CommonUtils.application.getResources()
                                    .getColor(R.color.search_result_highlight)
                            ), start - deleteNum,
                            patternMatcher.end() - deleteNum,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } catch (e: Exception) {
                        e.message?.let { PiLog.e("ViewUtil", it) }
                    }
                }
            }
        }
        tv.text = resultStr
    }
}
