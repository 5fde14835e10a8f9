/*
 * Preference cache named pi.sp.im.room that reads three default volumes from RtcStrategySettings
 * when the object is first used and picks its storage context on each call.
 */
package app.im.event

import android.content.Context
import app.cache.BaseSpCache
import app.cache.StorageFlags
import app.cache.keva.KevaContextWrapper
import app.party.message.Defaults
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.im.settings.RtcStrategySettings
import com.bytedance.keva.KevaBuilder
import settings.core.ServiceLocator

object ImRoomSpStore: BaseSpCache("pi.sp.im.room") {
    /**
     * Each of these throws during object initialization if rtcStrategyConfigs() returns null.
     */
    val rtcStrategyFirst = ServiceLocator.get(RtcStrategySettings::class.java).rtcStrategyConfigs()!!.defaultVoiceVolume
    val rtcStrategySecond = ServiceLocator.get(RtcStrategySettings::class.java).rtcStrategyConfigs()!!.defaultMediaVolume
    val rtcStrategyThird = ServiceLocator.get(RtcStrategySettings::class.java).rtcStrategyConfigs()!!.defaultRostrumVolume

    /**
     * When StorageFlags.enabled is set, the Keva builder is given the app context once, guarded by
     * kevaReady, and a KevaContextWrapper is returned; otherwise the plain app context is used.
     */
    override fun getContext(): Context {
        return if (StorageFlags.enabled) {
            StorageFlags.enabled = true
            if (!StorageFlags.kevaReady) {
                KevaBuilder.getInstance().setContext(CommonUtils.getAppContext())
                StorageFlags.kevaReady = true
            }
            KevaContextWrapper(CommonUtils.getAppContext(), true)
        } else CommonUtils.getAppContext()
    }

    /**
     * Prefixes the receiver with Defaults.INVALID_ID and a colon.
     */
    fun String.buildKey(): String {
        return "${Defaults.INVALID_ID}:$this"
    }
}
