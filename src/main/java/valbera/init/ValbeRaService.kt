package valbera.init

import com.zenlafen.tasm.LynxEnv
import com.zenlafen.tasm.base.LLog
import host.wrapper.HostServiceWrapper
import loader.resource.LoadReporter
import loader.resource.api.CacheStrategy
import loader.resource.api.LoadResult
import loader.resource.api.LoaderModule
import loader.resource.api.LoggerWrapper
import loader.resource.api.ServiceContainer
import loader.resource.api.ServiceFactory
import loader.resource.api.ServiceManager
import loader.resource.host.HostServiceBridge
import loader.resource.impl.EmptyServiceManager
import loader.resource.impl.ServiceLocator
import loader.resource.impl.ServiceManagerImpl
import lynxkit.log.logMessage
import org.json.JSONObject
import app.lynx.trace.LogPrinter

/**
 * Prepares the Lynx environment and acts as the CacheStrategy whose modules are looked up under
 * the bid "valbera".
 */
internal object ValbeRaService : CacheStrategy {
    fun init() {
        try {
            val initEnvStart = System.nanoTime()
            val hostService = ValbeRaGlobals.hostService ?: return
            // Replaces the empty placeholder container on first use
            val container = synchronized(ServiceLocator.instance) {
                var current: ServiceContainer = ServiceLocator.instance
                if (current is EmptyServiceManager) {
                    current = ServiceLocator()
                    ServiceLocator.instance = current
                }
                current
            }
            // Registered under "valbera" so that getBidService below finds the wrapper and can
            // attach this object.
            container.register("valbera", HostServiceBridge::class.java, HostServiceWrapper(hostService))
            ValbeRaGlobals.lynxConfig?.reset()
            getBidService(HostServiceBridge::class.java)?.attach(this)
            LLog.OooO00o(LogPrinter)
            LynxEnv.inst().OooO0O0(ValbeRaGlobals.envSettings.isLoggingEnabled())
            LynxEnv.inst().OooO00o(ValbeRaGlobals.envSettings.isCacheEnabled())
            ValbeRaGlobals.lynxConfig?.start()
            val initEnvEnd = System.nanoTime()
            // Nanoseconds to milliseconds, e.g. 2,500,000 ns gives 2.5 ms.
            val duration = (initEnvEnd - initEnvStart) / 1000000f
            // A failed monitor report is ignored so it cannot abort init. The outer catch reports
            // any other Throwable and rethrows it, so the caller sees that init did not complete.
            try {
                val jsBuilder = JSONObject()
                jsBuilder.put(
                    "lynx_prepared_env", duration
                )
                ValbeRaGlobals.monitor.monitorEvent(
                    "lynx_prepared_env", null, jsBuilder, null
                )
            } catch (e: Exception) {
            }
            ValbeRaGlobals.logger.logMessage("XLynxKit", "ValbeRaEnv init done")
        } catch (e: Throwable) {
            logError(e, "ValbeRaEnv init failed")
            throw e
        }
    }

    private val loggerWrapper = LoggerWrapper(DefaultReporter(), "")
    override fun getLoggerWrapper(): LoggerWrapper {
        return loggerWrapper
    }

    private val serviceFactory: ServiceFactory = object : ServiceFactory {
        // Read once when this object is first initialized. When reached through
        // ValbeRaInitializer.init, that happens after the init block has set envSettings. Later
        // changes do not affect isEnabled.
        private val enabled: Boolean = ValbeRaGlobals.envSettings.isLoggingEnabled()
        private val serviceManager: ServiceManager = ServiceManagerImpl()
        override fun isEnabled(): Boolean {
            return enabled
        }

        override fun <T : Any?> getService(clazz: Class<T>): T? {
            return serviceManager.getService(clazz)
        }
    }

    override fun getServiceFactory(): ServiceFactory {
        return serviceFactory
    }

    override fun <T : Any?> getService(clazz: Class<T>): T? {
        return serviceFactory.getService(clazz)
    }

    override fun <T : LoaderModule?> getBidService(clazz: Class<T>): T? {
        // Same placeholder replacement as in init, so lookups made before init still get a real
        // ServiceLocator.
        val container = synchronized(ServiceLocator.instance) {
            var current: ServiceContainer = ServiceLocator.instance
            if (current is EmptyServiceManager) {
                current = ServiceLocator()
                ServiceLocator.instance = current
            }
            current
        }
        return container.get("valbera", clazz)
    }

    override fun printLog(msg: String, logLevel: LoadResult, subModule: String) {
        super.printLog(msg, logLevel, subModule)
    }

    fun logError(e: Throwable, extraMsg: String) {
        printReject(e, extraMsg)
    }

    /**
     * Discards every load result, error and registration event.
     */
    class DefaultReporter : LoadReporter {
        override fun onLoadResult(msg: String, level: LoadResult) = Unit

        override fun onLoadError(e: Throwable, extraMsg: String) = Unit

        override fun onRegister(bid: String) = Unit

        override fun onUnRegister() = Unit

        override fun getBid() = "default_bid"
    }
}
