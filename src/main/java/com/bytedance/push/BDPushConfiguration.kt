/*
 * Supplies the push SDK's configuration by overriding factory hooks: the process name, the app
 * identity and endpoint, the auto-start and settings switches, and the interceptor, analytics
 * sender, image downloader and lifecycle adapters that the SDK is handed. A click on a push parses
 * the push's open URL and opens it as a schema, and only if that succeeds does it report a push
 * launch.
 */
package com.bytedance.push

import android.app.Application
import android.net.Uri
import com.bytedance.ug.sdk.deeplink.DeepLinkApi
import app.info.AppUtil
import app.info.ChannelUtil
import ads.schema.handler.AdsSchemaHandler
import app.image.loader.ImageDownloader
import app.push.AppInfo2
import app.push.FlagHolder
import app.push.bridge.AnalyticsLogger
import sdk.base.push.callback.PushClickListener
import app.push.bridge.PushInterceptor
import sdk.base.push.config.PushConfig
import app.push.config.PushConfigFactory
import sdk.base.push.frontier.service.FrontierServiceContract
import app.pushsdk.PushListener
import sdk.ext.app.social.friends.FriendListAdapter

class BDPushConfiguration(application: Application) :
    PushConfigFactory(application) {

    override fun getProcess(): String {
        return try {
            // A null process name throws at the !! operator, so both a null result and a lookup
            // error fall back to the fixed name below.
            AppUtil.getProcessName(application)!!
        } catch (e: Exception) {
            "com.bytedance.android.pi"
        }
    }

    override fun getPushMsgShowInterceptor(): PushInterceptor {
        return PushMsgShowInterceptor()
    }

    override fun getBDPushBaseConfiguration(): PushConfig {
        val appInfo = AppInfo2()
        appInfo.appId = 6858
        appInfo.appName = "pi"
        appInfo.channel = ChannelUtil.getChannel()
        appInfo.updateVersionCode = 13000
        appInfo.versionCode = 13000
        appInfo.versionName = "1.3.0"
        return PushConfig(appInfo, "https://api.example", false)
    }

    override fun enableAutoStart(): Boolean = false

    override fun enableAutoRequestSettings(): Boolean = true

    override fun getPushLifeAdapters(): List<PushListener> = listOf(FriendListAdapter())

    override fun getEventSender(): AnalyticsLogger = EventSender()

    override fun getImageDownloader(): ImageDownloader = PushImageDownloader()

    override fun getOnPushClickListener(): PushClickListener {
        return PushClickListener { context, _, body ->
            val uri = try {
                Uri.parse(body?.openUrl)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            FlagHolder.enabled = true

            if (AdsSchemaHandler.openSchemaForPackage(context, uri.toString(), null)) {
                val builder = StringBuilder("click_push")
                DeepLinkApi.getLaunchLogManager()
                    .reportLaunch(
                        builder.append('_').append(uri?.authority).toString(),
                        uri,
                        "Push"
                    )
            }
            // The listener returns null after every click, whether or not the schema opened.
            null
        }
    }

    /**
     * Each read of this property builds a new FrontierService.
     */
    val frontierService: FrontierServiceContract
        get() = FrontierService()
}
