package app.download

import android.annotation.SuppressLint
import app.info.AppUtil
import java.util.concurrent.CopyOnWriteArraySet

object PrivateApiManager {

    @SuppressLint("StaticFieldLeak")
    val config = NetworkConfig(AppUtil.getContext())
    val listeners = CopyOnWriteArraySet<PrivateApiListener>()

    var privateApiEnabled: Boolean = false

    /**
     * If access is already on, the listener is called at once and not stored. Otherwise it is
     * queued, and duplicates are ignored.
     */
    fun addListener(listener: PrivateApiListener) {
        // if private api access is already enabled, just invoke callback
        if (config.privateApiAccessEnabled) {
            listener.onAccessChanged(true)
        } else {
            listeners.add(listener)
        }
    }

}
