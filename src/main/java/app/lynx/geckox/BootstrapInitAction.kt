/*
 * Fills the ValbeRaGlobals that ValbeRaInitializer.init hands in: the application, feature flags,
 * channel provider, a ResourceConfig, a URI loader, logging, caching and monitoring adapters. The
 * config's channel and root directory are both built from the app's files folder, and the preload
 * list comes from OfflineRules. The Gecko provider is set on GeckoRegistry rather than on the
 * globals.
 */
package app.lynx.geckox

import adapter.AppLogEventAdapter
import adapter.LynxChannelProvider
import adapter.MonitorAdapter
import adapter.PiLogAdapter
import lynx.offline.OfflineRules
import com.ss.android.common.app.AbsApplication
import lynx.gecko.manager.GeckoRegistry
import lynx.gecko.impl.GeckoResourceProvider
import valbera.init.ValbeRaGlobals
import valbera.resource.config.ResourceConfig
import sdk.callback.DisabledFeatureFlags
import j.g.t0.d.e.uri.UriResourceLoader

/**
 * Passed to ValbeRaInitializer.init, it fills every global the Lynx runtime reads.
 */
object BootstrapInitAction : (ValbeRaGlobals) -> Unit {

    override fun invoke(globals: ValbeRaGlobals) {
        globals.application = AbsApplication.getInst()
        globals.envSettings = DisabledFeatureFlags()
        globals.lynxConfig = LynxChannelProvider()
        val config = ResourceConfig()
        config.accessKey = "YOUR_GECKO_ACCESS_KEY"
        // With no app context, channel stays empty instead of holding a files-folder path.
        var channel = ""
        val appContext = AbsApplication.getAppContext()
        if (appContext != null) {
            channel = "${appContext.filesDir.absoluteFile}/valbera_gecko/"
        }
        config.channel = channel
        val channelWhiteList = ArrayList<String>()
        // The list was just created, so this check always passes and the preload list always
        // equals OfflineRules.offlinePaths.
        if (channelWhiteList.isEmpty()) {
            channelWhiteList.addAll(OfflineRules.offlinePaths)
        }
        config.preloadChannels = channelWhiteList
        config.builtInEnabled = false
        // Despite its name, this value becomes config.rootDir, a folder path beside the channel
        // folder.
        var cdnAccessKey = ""
        val cdnContext = AbsApplication.getAppContext()
        if (cdnContext != null) {
            cdnAccessKey = "${cdnContext.filesDir.absoluteFile}/valbera_cdn_resource/"
        }
        config.rootDir = cdnAccessKey
        config.locator = GeckoXVersionChecker()
        globals.initConfig = config
        globals.serviceProvider = UriResourceLoader()
        GeckoRegistry.geckoProvider = GeckoXConfig.delegate
        globals.loggerReporter = GeckoResourceProvider()
        globals.cacheStrategy = AppLogEventAdapter()
        globals.hostService = LynxRuntimeManager.loader
        globals.monitor = MonitorAdapter()
        globals.logger = PiLogAdapter()
    }
}
