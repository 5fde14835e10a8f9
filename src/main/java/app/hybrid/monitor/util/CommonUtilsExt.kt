package app.hybrid.monitor.util

import android.app.Application
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Top-level forms of the [CommonUtils] helpers, for Kotlin callers that import them one by one.
 */

/** The running Application (see [CommonUtils.application]). */
val application: Application
    get() = CommonUtils.application

/** The application context. */
val appContext: Context
    @JvmName("appContextProperty") get() = CommonUtils.getAppContext()

fun getAppContext(): Context = CommonUtils.getAppContext()

fun getContext(): Context = CommonUtils.getContext()

/** Rounds dp to the nearest pixel at the context's density. */
fun dpToPx(context: Context?, dp: Int): Int = CommonUtils.dpToPx(context, dp)

fun dpToPx(context: Context?, dp: Float): Int = CommonUtils.dpToPx(context, dp)

@JvmName("dpToPxOf")
fun Context.dpToPx(dp: Float): Int = CommonUtils.dpToPx(this, dp)

/** Width of the display in pixels. */
fun getScreenWidth(): Int = CommonUtils.getScreenWidth()

/** Pushes the views down by the status bar height (see [CommonUtils.applyFragmentTitleBarMargin]). */
fun Fragment.applyFragmentTitleBarMargin(vararg views: View) = CommonUtils.applyFragmentTitleBarMargin(this, *views)
