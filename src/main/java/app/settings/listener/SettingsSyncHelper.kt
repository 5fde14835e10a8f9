/*
 * Starts a settings sync once the app has both a server device id and an install id, and otherwise
 * defers it to the next session start. Loading the object first registers the app's settings
 * update listener with SettingsManager.
 */
package app.settings.listener

import app.analytics.ConfigListenerHolder
import app.analytics.SessionListenerHub
import app.info.AppUtil
import java.util.concurrent.ConcurrentHashMap
import settings.core.ServiceLocator
import settings.core.SettingsUpdateListener

object SettingsSyncHelper {
    private val settingsListener: SettingsUpdateListener = app.settings.SettingsUpdateListener.INSTANCE
    @JvmField
    val pendingCounts = ConcurrentHashMap<SettingsCallback, Int>()

    init {
        app.settings.SettingsManager.register(settingsListener, false)
    }

    fun syncIfNeeded(force: Boolean) {
        val deviceId = AppUtil.getServerDeviceId()
        // When both ids are non-empty, the sync runs at once and the method returns; any missing
        // or empty id falls through to the deferred session-start path.
        val startedSync = if (deviceId != null && deviceId.isNotEmpty()) {
            val installId = AppUtil.getInstallId()
            if (installId == null || installId.isEmpty()) false else {
                ServiceLocator.syncSettings(force)
                return
            }
        } else {
            false
        }
        if (!startedSync) {
            val callback = object : SessionListenerHub.SessionListener() {
                override fun onSessionStart() {
                    ServiceLocator.syncSettings(force)
                }
            }
            ConfigListenerHolder.addConfigListener(callback)
        }
    }
}
