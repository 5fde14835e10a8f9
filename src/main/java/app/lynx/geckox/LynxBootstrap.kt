/*
 * Starts the Lynx stack once per process and keeps shared values for it. init takes a lock on the
 * LynxEnv instance, fills the ValbeRa globals through BootstrapInitAction, builds a resource
 * loader service over the Gecko folders and registers it. It then adds a devtool card listener and
 * test hooks when enabled. getCommonParams builds a device and app parameter map once and returns
 * the same map afterwards; isDebugSwitchOpen reads a stored switch once and caches it.
 */
package app.lynx.geckox

import app.loader.DefaultLoaderDelegate
import app.loader.NoopLoadCallback
import app.loader.ResourceLoaderServiceImpl
import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import loader.resource.config.GeckoLoaderConfig
import loader.resource.locator.ServiceLocator
import lynx.gecko.manager.LynxGeckoXManager
import lynx.offline.OfflineRules
import com.ss.android.common.app.AbsApplication
import android.os.Build
import app.cache.CommonSpStore
import app.hybrid.monitor.util.CommonUtils
import app.info.AppUtil
import app.info.ChannelUtil
import com.zenlafen.devtoolwrapper.LynxDevtoolGlobalHelper
import com.zenlafen.tasm.LynxEnv
import com.ss.android.common.applog.AppLog
import valbera.init.ValbeRaGlobals
import valbera.init.ValbeRaInitializer
import valbera.display.DisplayUtils
import ui.image.ImageLoaderHolder

object LynxBootstrap {
    // AppLog app id; set the real value for the target app
    private const val APP_ID = 0

    /**
     * Set to true inside the LynxEnv lock, so the setup block runs at most once per process.
     */
    @JvmField
    var initialized = false

    @JvmField
    val commonParams: MutableMap<String, Any> = LinkedHashMap()

    @JvmField
    var debugSwitch: String? = null

    // Built once and cached for later calls
    @JvmStatic
    fun getCommonParams(): Map<String, Any> {
        val map = commonParams
        // A non-empty map means it was already built, so the cached values are returned unchanged.
        if (!map.isEmpty()) {
            return map
        }
        val deviceId = AppUtil.getServerDeviceId()
        // A missing server device id is stored as an empty string, so the key is always present.
        map["deviceId"] = deviceId ?: ""
        map["aid"] = APP_ID
        map["appVersion"] = "1.3.0"
        map["version_code"] = 13000
        map["updateVersionCode"] = 13000
        map["channel"] = ChannelUtil.getChannel()
        map["device_model"] = Build.MODEL
        map["device_brand"] = Build.BRAND
        val osVersion = Build.VERSION.RELEASE
        map["osVersion"] = osVersion
        map["os"] = "Android"
        // Screen sizes are stored in dp, not pixels.
        map["screenWidth"] = DisplayUtils.pxToDp(CommonUtils.getScreenWidth(), CommonUtils.getAppContext())
        map["screenHeight"] = DisplayUtils.pxToDp(CommonUtils.getScreenHeightWithNavBar(), CommonUtils.getAppContext())
        map["statusBarHeight"] = DisplayUtils.pxToDp(CommonUtils.getStatusBarHeight(), CommonUtils.getAppContext())
        map["is_boe"] = 0
        return map
    }

    @JvmStatic
    fun isDebugSwitchOpen(): Boolean {
        // The stored value is read only the first time; later changes to storage are not seen in
        // this process.
        if (debugSwitch == null) {
            debugSwitch = CommonSpStore.instance.getStringWithDefault("lynxDebugSwitch_HyDev_Switch", "close")
        }
        // Only the exact string "open" turns the switch on; the default "close" or any other value
        // means off.
        if (debugSwitch == "open") return true
        return false
    }

    @JvmStatic
    fun init() {
        // This runs on every call, outside the lock and the initialized check.
        AppLog.setAppId(APP_ID)
        val instance = LynxEnv.inst()
        val lock: Any = instance
        synchronized(lock) {
            if (!initialized) {
                initialized = true
                CommonUtils.initResourceLoader()
                ImageLoaderHolder.imageLoader = LynxImageLoader()
                // The image loader is set before the globals are filled, so it is in place once
                // the Lynx runtime starts.
                ValbeRaInitializer.init(BootstrapInitAction)
                // Lynx templates, pop-ups and offline pages load through the app's resource loader,
                // which reads the Gecko folder that the init config names.
                val geckoX = LynxGeckoXManager.getInstance()
                // A null access key or config value from the Gecko manager is passed on as an
                // empty string.
                val gecko = GeckoConfig(geckoX.accessKey ?: "", geckoX.getGeckoConfigValue() ?: "", DefaultLoaderDelegate())
                val resources = ResourceLoaderServiceImpl(AbsApplication.getInst())
                resources.init(GeckoLoaderConfig("", "", OfflineRules.offlinePaths, "", "", "", gecko, downloadDepender = NoopLoadCallback()))
                (ServiceLocator.container as? ServiceLocator)?.registerService("valbera", IResourceLoaderService::class.java, resources)
                resources.onRegister("valbera")
                // The devtool card listener is only added when the env settings report caching as
                // enabled.
                if (ValbeRaGlobals.envSettings.isCacheEnabled()) {
                    LynxDevtoolGlobalHelper.getInstance().registerCardListener(LynxCardListener())
                }
                // The test manager is created by reflection only in the main process; any failure
                // to load or build it is swallowed.
                if (AppUtil.isInMainProcess()) {
                    try {
                        Class.forName("com.bytedance.android.pi.admin.demo.lynx.LynxTestManager").newInstance()
                    } catch (e: Throwable) {
                        // optional class; ignored when it is absent
                    }
                }
                // Called here to fill the common parameter cache during setup.
                getCommonParams()
            }
        }
    }
}
