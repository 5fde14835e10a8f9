/*
 * Sets up Gecko globally the first time private-API access is allowed while the shared
 * GeckoManager reports it is not yet initialized. It builds a GeckoGlobalConfig that uses
 * GeckoxNetImpl for requests and GeckoStatisticMonitor as storage, initializes the manager with
 * it, and then registers a LogEventListener. When access is denied, nothing happens.
 */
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
import j.g.gecko.GeckoManager

class GeckoInitializer : PrivateApiListener(true) {

    override fun onAccessChanged(accessAllowed: Boolean) {
        if (accessAllowed) {
            // one-time Gecko global setup
            if (!GeckoManager.getInstance().initialized.get()) {
                // The Gecko host comes from a setting (the code names none); the global config
                // can't be built without it.
                val host = GeckoXLynxManager.geckoSetting
                // A null or empty host returns here and leaves the manager untouched, so a later
                // call with access allowed checks the initialized flag and tries again.
                if (TextUtils.isEmpty(host)) {
                    PiLog.w("GeckoXLynxManager", "no Gecko host set, Gecko global setup skipped")
                    return
                }
                PiLog.i("GeckoXLynxManager", "GeckoGlobalManager.inst().init")
                val appContext = AbsApplication.getInst()
                val manager = GeckoManager.getInstance()
                // The server id is turned into a string first, and the result is checked for
                // emptiness below; an empty id falls back to "0".
                val deviceId = AppLog.getServerDeviceId().toString()
                val builder = GeckoGlobalConfig.Builder(appContext)
                builder.networkClient = GeckoxNetImpl()
                builder.storage = GeckoStatisticMonitor
                builder.host = host
                builder.appVersion = "1.3.0"
                // The global config carries the app id (aid) in its timeout field.
                builder.timeout = 0L
                builder.region = "CN"
                builder.deviceId = if (TextUtils.isEmpty(deviceId)) "0" else deviceId
                builder.env = GeckoGlobalConfig.ENVType.DEV
                val config = GeckoGlobalConfig(builder, null)
                // The manager is initialized before the LogEventListener is added, so the listener
                // is registered only after the global config is in place.
                manager.init(config)
                ConfigListenerHolder.addListener(LogEventListener())
            }
        }
    }
}
