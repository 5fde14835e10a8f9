/*
 * Holds the top activity through a weak reference, read under a lock, with one shared instance.
 */
package banner.handler

import android.app.Activity
import java.lang.ref.WeakReference

class TopActivityHolder {
    companion object {
        val shared = TopActivityHolder()
    }

    var topActivityRef: WeakReference<Activity>? = null
    val lock: Any = Any()

    val topActivity: Activity?
        get() = synchronized(lock) {
            topActivityRef?.get()
        }

}
