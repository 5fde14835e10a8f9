package app.bridge.depend

import app.bridge.BuilderOptions
import app.bridge.SubscriberConfig
import app.bridge.SubscriberHolder
import app.bridge.auth.SettingsHolder
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.bridge.api.BridgeService

/**
 * The app's side of the bridge SDK's set-up: the application context the SDK keeps, the JSB
 * permission check switched on, and the identity (app key, aid, version, device) its access-rule
 * request sends.
 */
class HostBridgeService : BridgeService {
    private val host = HostContextImpl()

    /** Asks the auth server for the pages' access rules before the first call is checked. */
    override fun initBridgeSDK() = SettingsHolder.settings.reload()

    override fun initBridgeConfig() = SubscriberConfig(
        false, "nativeapp", true, false, false, null, "https://jsb.snssdk.com/", false, host.applicationContext, null
    )

    override fun initBridgeLazyConfig(): SubscriberHolder {
        val options = BuilderOptions()
        val settings = SubscriberHolder.SubscriberSettings(options)
        settings.appKey = host.packageName
        settings.aid = host.appId.toString()
        settings.appVersion = host.versionName
        settings.deviceId = host.deviceId
        return SubscriberHolder(settings, options).also { it.config.enableAuth = true }
    }

    override fun reportErrorInfo(errorKey: String, errorDesc: String) = PiLog.e(errorKey, errorDesc)
}
