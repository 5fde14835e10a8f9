package app.home.ui

import com.bytedance.android.pi.log.PiLog

/**
 * The tag is prefixed, so "homeAction" logs as "HomeLoghomeAction".
 */
fun log(tag: String, msg: String) {
    PiLog.d("HomeLog$tag", msg)
}
