package lib.base.common.util.log

import android.util.Log

/**
 * The app's plain log: one line under the given tag.
 */
object LogUtils {
    @JvmStatic
    fun log(tag: String?, msg: String) {
        Log.i(tag, msg)
    }
}
