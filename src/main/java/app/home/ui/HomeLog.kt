package app.home.ui

import com.bytedance.android.pi.log.PiLog

/**
 * Logging for the home (messages) tab: every line goes to PiLog at info level under "Home-<tag>",
 * so the tab's lines can be filtered together.
 */
object HomeLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        PiLog.i("Home-$tag", message)
    }
}

/**
 * Top-level form of [HomeLog.log] for the home tab's helpers.
 */
fun log(tag: String, message: String) {
    HomeLog.log(tag, message)
}
