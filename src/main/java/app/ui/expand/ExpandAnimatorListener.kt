/*
 * Each animation frame maps the animated fraction onto currentLines between collapsedLines and
 * totalLines, then rebuilds the displayed text.
 */
package app.ui.expand

import android.animation.ValueAnimator
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView

class ExpandAnimatorListener(
    private val isExpanding: Boolean,
    private val textView: ExpandableTextView
) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value: Float = animation.animatedValue as Float
        if (isExpanding) {
            // For example, collapsedLines 3, totalLines 10 and value 0.5 give 3 + (7 *
            // 0.5).toInt() = 6.
            textView.currentLines =
                textView.collapsedLines + ((textView.totalLines - textView.collapsedLines) * value).toInt()
        } else {
            // When collapsing, lines change only if needContract is set, but the text is rebuilt
            // either way.
            if (textView.needContract) {
                textView.currentLines =
                    textView.collapsedLines + ((textView.totalLines - textView.collapsedLines) * (1 - value)).toInt()
            }
        }
        textView.text = textView.buildDisplayText(textView.content)
    }
}
