/*
 * Defines the checker contract and shared helpers for visibility and background scoring. check
 * returns true when it has claimed the view, which ends the search in ExposureCollector.collect.
 */
package exposure.map

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.View

abstract class ViewChecker {
    abstract fun check(mapInfo: MapInfo, view: View,
                       tx: Int, ty: Int,
                       left: Int, top: Int, right: Int, bottom: Int,
                       parentChecker: ViewChecker?): Boolean

    companion object {
        /**
         * Alpha below 0.05 or a scale below 0.01 counts as hidden even when the view is VISIBLE.
         */
        @JvmStatic
        fun isHidden(view: View): Boolean {
            return view.visibility != View.VISIBLE || view.alpha < 0.05 ||
                    view.scaleX < 0.01 || view.scaleY < 0.01
        }

        /**
         * Unwraps state lists to the drawable currently shown, then scores it. No drawable gives 0
         * and any non-color drawable gives 1. A color with alpha under 5 gives 0, near-white with
         * every channel above 240 gives 2, and any other color gives 1.
         */
        @JvmStatic
        fun backgroundLevel(background: Drawable?): Int {
            var level = 0
            var drawable = background
            while (drawable is StateListDrawable) {
                drawable = drawable.current
            }
            if (drawable != null) {
                level = 1

                if (drawable is ColorDrawable) {
                    level = 2

                    val color = drawable.color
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
}
