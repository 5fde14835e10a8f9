package app.common.base.ui.ext

import android.view.View
import app.hybrid.monitor.util.CommonUtils

/** This many dp in pixels on the app's screen. */
fun Int.dpToPx(): Int = CommonUtils.dpToPx(CommonUtils.getAppContext(), this)

/** Shows the view. */
fun View.visible() {
    visibility = View.VISIBLE
}

/** True for an http or https address, false for a local path or null. */
fun isUrl(text: String?): Boolean =
    text != null && (text.startsWith("http://", ignoreCase = true) || text.startsWith("https://", ignoreCase = true))
