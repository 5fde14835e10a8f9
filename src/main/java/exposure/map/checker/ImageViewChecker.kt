/*
 * Scores an ImageView by its displayed drawable with the rules backgroundLevel applies to
 * backgrounds, so a missing or transparent image falls back to the view's background.
 */
package exposure.map.checker

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.ImageView
import exposure.map.TypedViewChecker

internal object ImageViewChecker : TypedViewChecker<ImageView>() {
    override fun castView(view: View): ImageView? {
        return view as? ImageView
    }

    override fun getViewState(view: ImageView): Int {
        var level = 0
        var drawable = view.drawable
        // Nested state lists are unwrapped to the drawable currently shown.
        while (drawable is StateListDrawable) {
            drawable = drawable.current
        }
        if (drawable != null) {
            level = 1

            if (drawable is ColorDrawable) {
                level = 2

                val color = drawable.color
                // For example, opaque white 0xFFFFFFFF stays 2, while 0xFFF0F0F0 has channels
                // equal to 240 and drops to 1.
                if (Color.alpha(color) < 5) {
                    level = 0
                } else {
                    val red = Color.red(color)
                    val green = Color.green(color)
                    val blue = Color.blue(color)
                    if (red <= 240 || green <= 240 || blue <= 240) {
                        level = 1
                    }
                }
            }
        }
        return level
    }
}
