/*
 * Converts between dp and px and reports the real display size in dp. Both converters share one
 * cached density, read from the context's display metrics on first use, so whichever runs first
 * fixes the density for all later calls.
 */
package valbera.display

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import kotlin.math.roundToInt

/**
 * 提供 DisplayMetrics 尺寸相关的包装
 */
object DisplayUtils {
    /**
     * A negative value means not yet read. The first dpToPx or pxToDp call replaces it, and later
     * calls reuse it even when given another context.
     */
    var density = -1.0f

    /**
     * dp转px的方法
     *
     * @param pixel   dp值
     * @param context 上下文
     * @return px值
     */
    fun dpToPx(pixel: Int, context: Context): Int {
        if (density < 0) {
            val displayMetrics = context.resources.displayMetrics
            density = displayMetrics.density
        }
        // roundToInt rounds half up: 3 dp at density 2.75 gives 8.25, so 8 px.
        return (pixel * density).roundToInt()
    }

    /**
     * 计算屏幕尺寸时，宽高都为负数表示无效
     *
     * @return 屏幕尺寸，单位为dp
     */
    fun getScreenSize(context: Context): ScreenSize {
        var width = -1
        var height = -1
        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val size = Point()
            if (display == null) {
                // With no default display both values stay -1, which callers read as invalid.
                return ScreenSize(width, height)
            } else {
                display.getRealSize(size)
            }
            width = pxToDp(size.x, context)
            height = pxToDp(size.y, context)
        } catch (e: Exception) {
        }
        return ScreenSize(width, height)
    }

    fun pxToDp(pixel: Int, context: Context): Int {
        if (density < 0) {
            val displayMetrics = context.resources.displayMetrics
            density = displayMetrics.density
        }
        // Adding 0.5 before truncating rounds non-negative values to the nearest integer: 1080 px
        // at density 2.75 is about 392.7, plus 0.5 truncates to 393 dp.
        return (pixel / density + 0.5f).toInt()
    }

    /**
     * 用于标识屏幕的尺寸
     */
    class ScreenSize constructor(val width: Int, val height: Int) {
        override fun equals(obj: Any?): Boolean {
            return this === obj || obj is ScreenSize && width == obj.width && height == obj.height
        }

        override fun hashCode(): Int = width * 31 + height

        override fun toString(): String {
            return "DisplayMetric(width=$width, height=$height)"
        }
    }
}
