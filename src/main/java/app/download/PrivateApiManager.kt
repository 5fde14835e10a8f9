package app.download

import android.annotation.SuppressLint
import app.info.AppUtil
import java.util.concurrent.CopyOnWriteArraySet

object PrivateApiManager {

    @SuppressLint("StaticFieldLeak")
    @JvmField
    val config = NetworkConfig(AppUtil.getContext())
    val listeners = CopyOnWriteArraySet<PrivateApiListener>()

    var privateApiEnabled: Boolean = false

    /**
     * Launch logs go out with device data, so they are written only once the user has allowed
     * private API access (the privacy agreement).
     */
    val isLaunchLogEnabled: Boolean
        get() = config.privateApiAccessEnabled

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
