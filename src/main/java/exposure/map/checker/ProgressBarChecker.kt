/*
 * Scores a ProgressBar by its progress drawable using the backgroundLevel rules. A null or nearly
 * transparent drawable yields 0, so the bar's background decides.
 */
package exposure.map.checker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ProgressBar
import exposure.map.TypedViewChecker

internal object ProgressBarChecker : TypedViewChecker<ProgressBar>() {
    override fun castView(view: View): ProgressBar? {
        return view as? ProgressBar
    }

    override fun getViewState(view: ProgressBar): Int {
        var level = 0
        var drawable = view.progressDrawable
        while (drawable is StateListDrawable) {
            drawable = drawable.current
        }
        if (drawable != null) {
            level = 1

            if (drawable is ColorDrawable) {
                level = 2

                val color = drawable.color
                // Alpha below 5 out of 255 counts as transparent, which gives 0 and hands the
                // decision to the background.
                if (Color.alpha(color) < 5) {
                    level = 0
                } else {
                    val red = Color.red(color)
                    val green = Color.green(color)
                    val blue = Color.blue(color)
                    // Any channel at or below 240 makes the color non-white, which gives state 1.
                    if (red <= 240 || green <= 240 || blue <= 240) {
                        level = 1
                    }
                }
            }
        }
        return level
    }
}
