package com.bytedance.android.pi

import app.bridge.depend.HostBridgeDepend
import com.ss.android.bridge.api.BridgeDepend
import app.bridge.api.AppJsApi
import app.bridge.depend.HostRouterDepend
import hybrid.kit.web.bridge.runtime.host.config.HostNetworkConfig
import app.room.volume.VolumeKeyHandler
import app.ui.base.keyevent.KeyEventDispatcher
import android.content.Context
import app.share.ShareController
import app.share.impl.ImageLoader
import app.share.impl.ShareAppKeys
import app.share.impl.ShareDialogListener
import app.share.impl.ShareFileDownloader
import app.share.impl.ShareHostConfig
import app.share.impl.ShareNetworkConfig
import app.share.impl.SharePermissionChecker
import app.share.impl.ShareUiProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import account.token.CookieHostStore
import account.token.TokenBeatManager
import account.token.TokenHeaderUtil
import app.core.locator.PluginManager
import app.im.ImLogoutHandler
import app.intent.hook.QuaviNexLifecycleCallbacks
import app.intent.hook.QuaviNexToggleAction
import com.bytedance.android.pi.im.ImPlugin
import app.net.okhttp.Okhttp3Client
import com.ss.android.account.token.TTTokenUtils
import app.token.check.ShareManager
import app.settings.core.SettingsContextHolder
import app.download.DownloadInitTask
import app.download.PrivateApiManager
import app.analytics.AppLogInitializer
import app.settings.listener.SettingsSyncTask
import app.net.impl.ApiHttpClient
import net.HttpClient
import app.monitor.adapter.EvriLinInitTask
import app.push.init.PushInitializer
import app.analytics.ConfigListenerHolder
import app.apm.init.ApmStartTask
import j.g.monitor.Apm
import app.account.bridge.AccountBridgeModule
import app.account.bridge.ViewBridgeHandler
import app.account.bridge.PartyBridge
import app.account.bridge.DeviceBridgeModule
import app.bridge.BridgeManager
import app.bridge.webview.dispatch.RecentBridges
import bridge.ToastBridgeModule
import app.deeplink.DeepLinkInitTask
import app.deeplink3.DeepLinkActivityCountFixer
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import app.info.ChannelUtil
import app.init.AppInitHook
import app.launch.AsyncAttachBaseContextRunnable
import app.launch.AsyncBeforeOnCreateEndRunnable
import app.launch.AsyncLaunch
import app.launch.AsyncOnCreateRunnable
import app.launch.LaunchCallback
import app.share.util2.ActivityTracker
import app.slide.preview.ActivityStack
import app.pi.util.ActiveUserMonitor
import com.bytedance.android.pi.search.PiSearchPlugin
import com.bytedance.android.pi.main.MainPlugin
import com.bytedance.android.pi.party.PiPartyPlugin
import com.bytedance.android.pi.pilynx.biz.PilynxApi
import com.bytedance.android.pi.pilynx.biz.PilynxPlugin
import com.bytedance.android.pi.profile.ProfilePlugin
import com.bytedance.android.pi.room.RoomPlugin
import app.identity.api.RoomApi
import app.identity.api.RoomService
import app.room.IRoomService
import app.party.api.PartyApi
import party.api.MainApi
import party.api.PartyUiApi
import app.account.login.AccountEventLogger
import app.account.login.LoginService
import app.auth.carrier.CarrierConfig
import app.auth.carrier.CarrierServiceRegistrar
import app.douyin.authorize.DouYinAuthRegistrar
import com.bytedance.android.pi.account.AccountPlugin
import login.registry.ServiceLocator
import login.service.MonitorService
import app.profile.impl.ProfileApi
import app.router.collect.PiRouteCollector
import app.router.ApplicationHolder
import app.router.route.Router
import com.ss.android.common.app.AbsApplication
import search.listener.SearchActionListener
import utils.ChannelConfig

/**
 * The app's Application: it publishes itself to CommonUtils, keeps the activity stack, loads the
 * module plugins that PluginManager hands out, and runs the launch steps of AsyncLaunch (with any
 * AppInitHook that a plugin registers) on its launch thread.
 * Version and channel come from the package and its ss.properties settings.
 */
class PiApplication : AbsApplication(), LaunchCallback {

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        AsyncLaunch.callback = this
        AsyncLaunch.handler.post(AsyncAttachBaseContextRunnable(context))
    }

    override fun onCreate() {
        super.onCreate()
        CommonUtils.application = this
        SettingsContextHolder.appContext = this
        // the HTTP client asks its HTTP DNS server, named in the package settings, before any request
        Okhttp3Client.httpDnsDomain = setting("httpdns_domain")
        // the app's requests outside the retrofit services (settings, logs) go through the same client
        HttpClient.setDefaultClient(ApiHttpClient())
        // background: the network dispatch config (host rewrites, request delays), fetched from the host of the package settings
        j.g.w0.config.TncConfigHandler.start(this, setting("tnc_config_host"))
        // background: the cloud control's commands (pulled on network changes) and the log files its log pull uploads
        cloud.monitor.CloudMessageManager.host = setting("cloud_control_host")
        cloud.monitor.CloudMessageManager.getInstance().queryProviders["alog"] = app.alog.AlogFileFetcher()
        registerActivityLifecycleCallbacks(ActivityStack.StackLifecycleCallbacks())
        registerActivityLifecycleCallbacks(ActiveUserMonitor.lifecycleCallback)
        // the top activity that push notices and bubbles show on, the red badge's app-alive state and the 30 s bubble fetch
        registerActivityLifecycleCallbacks(QuaviNexLifecycleCallbacks())
        ActivityStack.addForegroundListener(ActiveUserMonitor)
        registerReceiver(ActiveUserMonitor.TimeTickReceiver(), IntentFilter(Intent.ACTION_TIME_TICK))
        ShareManager.InstanceHolder.instance.context = this
        registerShareConfig()
        registerActivityLifecycleCallbacks(ActivityTracker())
        // the room's volume keys: BaseActivity hands key presses to the dispatcher's handlers
        KeyEventDispatcher.handlers.add(VolumeKeyHandler)
        registerActivityLifecycleCallbacks(VolumeKeyHandler)
        ConfigListenerHolder.addConfigListener(DeepLinkInitTask(this, DeepLinkActivityCountFixer(this)))
        Apm.Holder.INSTANCE.init(this)
        ConfigListenerHolder.addConfigListener(ApmStartTask())
        ApplicationHolder.application = this
        Router.instance.register(PiRouteCollector)
        registerSignInServices()
        startTokenSdk()
        registerBridgeModules()
        PluginManager.appOnCreate = true
        AsyncLaunch.handler.post(AsyncOnCreateRunnable.instance)
        PluginManager.implMap = mapOf<Class<*>, Class<*>>(
            SearchActionListener::class.java to PiSearchPlugin::class.java,
            LoginService::class.java to AccountPlugin::class.java,
            PartyApi::class.java to PiPartyPlugin::class.java,
            ProfileApi::class.java to ProfilePlugin::class.java,
            PilynxApi::class.java to PilynxPlugin::class.java,
            RoomService::class.java to RoomPlugin::class.java,
            RoomApi::class.java to RoomPlugin::class.java,
            IRoomService::class.java to RoomPlugin::class.java,
            PartyUiApi::class.java to MainPlugin::class.java,
            MainApi::class.java to MainPlugin::class.java,
            app.im.RoomService::class.java to ImPlugin::class.java
        )
        PluginManager.apiCreating = true
        for (api in PluginManager.implMap.keys) {
            PluginManager.loadPlugin(this, api, this)
        }
        PluginManager.apiCreating = false
        PluginManager.apiCreated = true
        // the IM session follows the sign-in state: it logs in to IM with the user and out with them
        PluginManager.getApi(LoginService::class.java).setLoginStateListener(ImLogoutHandler)
        // the push notices of the long connection are taken while a user is signed in
        PluginManager.getApi(LoginService::class.java).setLoginStateListener(QuaviNexToggleAction)
        AsyncLaunch.handler.post(AsyncBeforeOnCreateEndRunnable.instance)
    }

    /** The share SDK's host parts: panel and dialogs, keys, permissions, images, downloads and network. */
    private fun registerShareConfig() {
        val share = ShareController.Holder.INSTANCE
        share.dialogFactory = ShareUiProvider()
        share.userInfoProvider = ShareAppKeys()
        share.appInfo = ShareHostConfig()
        share.configProvider = SharePermissionChecker()
        share.uiCallback = ShareDialogListener()
        share.imageLoader = ImageLoader()
        share.shareCallback = ShareFileDownloader()
        share.dataProvider = ShareNetworkConfig()
    }

    /** The bridge modules every web and Lynx page can call (account.*, view.*, business.*, login state, alert, toast). */
    private fun registerBridgeModules() {
        // bridges: the app's side of the bridge SDK (page handlers registered for a page's lifetime,
        // the Lynx page's app.*) and the SDK's page and platform modules it creates, before the
        // app's own modules, which keep the names both define (view.closeAndOpen)
        app.service.locator.ServiceLocator.register(BridgeDepend::class.java, HostBridgeDepend)
        HostBridgeDepend.registerPageModules()
        BridgeManager.registerModule(AccountBridgeModule)
        BridgeManager.registerModule(ViewBridgeHandler)
        BridgeManager.registerModule(PartyBridge)
        BridgeManager.registerModule(DeviceBridgeModule)
        BridgeManager.registerModule(AppJsApi)
        BridgeManager.registerModule(ToastBridgeModule())
        RecentBridges.markRecent(AccountBridgeModule.bridgeRegistry)
        // the host router that the x.open and x.close methods of the pages hand their schema and close to,
        // and the host network that their x.request adds its common params from
        HostNetworkConfig.defaultConfig = HostNetworkConfig(HostRouterDepend(), app.bridge.depend.HostNetworkImpl())
    }

    /** The login pages' one-key carrier login and Douyin sign-in, with the account event logger as their monitor. */
    private fun registerSignInServices() {
        ServiceLocator.put(MonitorService::class.java, AccountEventLogger.INSTANCE)
        val carriers = CarrierConfig(AccountEventLogger.INSTANCE)
        carriers.mobileConfig = CarrierConfig.MobileConfig(setting("mobile_app_id"), setting("mobile_app_key"))
        carriers.telecomConfig = CarrierConfig.TelecomConfig(setting("telecom_app_id"), setting("telecom_app_key"))
        carriers.unicomConfig = CarrierConfig.UnicomConfig(setting("unicom_app_id"), setting("unicom_app_key"))
        CarrierServiceRegistrar(carriers).register(this)
        DouYinAuthRegistrar(setting("douyin_client_key")).register(this)
    }

    /**
     * The account token SDK: it keeps the session token that the passport hands out and sends it
     * with the app's requests to the hosts of the share_cookie_host_list setting.
     */
    private fun startTokenSdk() {
        val manager = TokenBeatManager(this, CookieHostStore())
        setting("share_cookie_host_list")?.let { manager.addHostList(it.split(",")) }
        TokenBeatManager.instance = manager
        TokenHeaderUtil.enabled = true
        TTTokenUtils.addTokenInterceptor()
    }

    override fun doAsyncAttachBaseContext(context: Context) {
        PluginManager.safeGet(AppInitHook::class.java).onAttachContext(context)
    }

    override fun doAsyncOnCreate() {
        PluginManager.safeGet(AppInitHook::class.java).onInitApplication(this)
        DownloadInitTask(this).run()
        EvriLinInitTask(this).run()
        PushInitializer.initialize(this)
        // the log SDK (device registration) and the settings sync start once the user agrees
        PrivateApiManager.addListener(AppLogInitializer(this, this))
        PrivateApiManager.addListener(SettingsSyncTask())
    }

    override fun doAsyncBeforeOnCreateEnd() {
        // reads the package's channel once, off the main thread
        ChannelUtil.getChannel()
    }

    private val packageInfo: PackageInfo by lazy { packageManager.getPackageInfo(packageName, 0) }

    private fun setting(key: String): String? =
        ChannelConfig.getInstance(this).getConfigValue(key)?.toString()

    override fun getContext(): Context = this

    override fun getAid(): Int = setting("aid")?.toIntOrNull() ?: 0

    override fun getAppName(): String = setting("app_name") ?: getStringAppName()

    override fun getStringAppName(): String = getString(R.string.app_name)

    override fun getChannel(): String = ChannelUtil.getChannel()

    override fun getTweakedChannel(): String = getChannel()

    override fun getDeviceId_2(): String = AppUtil.getServerDeviceId()

    override fun getFeedbackAppKey(): String = setting("feedback_appkey") ?: ""

    override fun getVersion(): String = packageInfo.versionName ?: ""

    override fun getManifestVersion(): String = getVersion()

    override fun getVersionCode(): Int = packageInfo.versionCode

    override fun getManifestVersionCode(): Int = getVersionCode()

    override fun getUpdateVersionCode(): Int = setting("update_version_code")?.toIntOrNull() ?: getVersionCode()

    // no A/B experiment is assigned to this install until the server hands one out
    override fun getAbClient(): String = ""

    override fun getAbFeature(): String = ""

    override fun getAbFlag(): Long = 0

    override fun getAbGroup(): String = ""

    override fun getAbVersion(): String = ""
}
