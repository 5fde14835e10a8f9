// Stand-in for the UGC glue library's UGCTools helpers: dp to px, empty-text test and the main-thread handler.
package com.bytedance.ugc.glue

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.TypedValue

object UGCTools {
    /** Posts to the main thread. */
    @JvmStatic
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /** dp in pixels at the system display density. */
    @JvmStatic
    fun getPxByDp(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /** True for null or "". */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
