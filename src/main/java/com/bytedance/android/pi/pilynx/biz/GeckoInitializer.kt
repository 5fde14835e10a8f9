package com.bytedance.android.pi.pilynx.biz

import android.text.TextUtils
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.pilynx.lynx.GeckoxNetImpl
import com.bytedance.geckox.GeckoGlobalConfig
import com.ss.android.common.app.AbsApplication
import com.ss.android.common.applog.AppLog
import app.analytics.ConfigListenerHolder
import lib.common.app.core.lynx.setup.GeckoStatisticMonitor
import lib.common.app.core.lynx.setup.GeckoXLynxManager
import app.lynx.geckox.LogEventListener
import app.download.PrivateApiListener
import lib.common.gecko.GeckoGlobalManager

/**
 * Builds the Gecko global config once, the first time private API access is allowed.
 */
class GeckoInitializer : PrivateApiListener(true) {

    override fun onAccessChanged(accessAllowed: Boolean) {
        if (accessAllowed) {
            // one-time Gecko global setup
            if (!GeckoGlobalManager.inst().initialized.get()) {
                PiLog.i("GeckoXLynxManager", "GeckoGlobalManager.inst().init")
                val appContext = AbsApplication.getInst()
                val manager = GeckoGlobalManager.inst()
                val deviceId = AppLog.getServerDeviceId().toString()
                val builder = GeckoGlobalConfig.Builder(appContext)
                builder.networkImpl = GeckoxNetImpl()
                builder.statisticMonitor = GeckoStatisticMonitor
                builder.geckoSetting = GeckoXLynxManager.geckoSetting
                builder.appVersion = "1.3.0"
                builder.appId = 0L
                builder.region = "CN"
                // An empty device id is sent as "0" instead of blank.
                builder.deviceId = if (TextUtils.isEmpty(deviceId)) "0" else deviceId
                builder.env = GeckoGlobalConfig.ENVType.DEV
                val config = GeckoGlobalConfig(builder, null)
                manager.init(config)
                ConfigListenerHolder.addListener(LogEventListener())
            }
        }
    }
}
