/*
 * Receives AppLog session callbacks and fans them out to registered SessionListener objects; only
 * OooO0o0 and OooO0o dispatch, and the other overrides are empty.
 */
package app.analytics

import app.device.id.DeviceFacade
import app.info.AppUtil
import com.ss.android.common.applog.AppLog

/**
 * 采用一个接收器来接收分发所有事件
 */
class SessionListenerHub : AppLog.h_2, DeviceFacade.Listener {
    /**
     * Dispatch holds this list's lock, so adding or removing listeners should hold the same lock.
     */
    val listeners = ArrayList<SessionListener>()

    override fun OooO0o0() {
        // Session start is not dispatched while the server device id is empty.
        if (AppUtil.getServerDeviceId().isNotEmpty()) {
            synchronized(listeners) { listeners.forEach { it.onSessionStart() } }
        }
    }

    override fun OooO0o(status: Boolean) {
        synchronized(listeners) { listeners.forEach { it.onSessionEnd() } }
    }

    override fun onIdsReady(deviceId: String, installId: String) {
        // NOT USED
    }

    override fun onRegisterStatus(status: Boolean, forceRenew: Boolean) {
        // NOT USED
    }

    override fun onSessionStatus(status: Boolean) {
        // NOT USED
    }

    abstract class SessionListener {
        open fun onSessionStart() {}
        open fun onSessionEnd() {}
    }
}
