package app.loader

import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import loader.resource.ResourceTask
import loader.resource.config.ResourceLoaderOptions

/** Reports a finished load (its source and time) through the service's log. */
class LoadSuccessReporter(
    private val service: ResourceLoaderServiceImpl,
    private val info: ResourceTask,
    private val config: ResourceLoaderOptions,
    private val duration: Long
) : Runnable {
    override fun run() {
        IXResourceLoader.OooO0Oo(config, "ResourceLoaderService", "res_load_success",
            mapOf("uri" to info.srcUri.toString(), "from" to info.getResourceFrom(), "duration" to duration.toString()),
            0, duration, service.getLoggerWrapper().prefix)
    }
}

/** Reports a failed load and its reason through the service's log. */
class LoadFailReporter(
    private val service: ResourceLoaderServiceImpl,
    private val info: ResourceTask,
    private val config: ResourceLoaderOptions,
    private val message: String
) : Runnable {
    override fun run() {
        IXResourceLoader.OooO00o(config, "ResourceLoaderService", "res_load_fail",
            mapOf("uri" to info.srcUri.toString(), "message" to message), service.getLoggerWrapper().prefix, false)
    }
}

/** Loads of urls outside the config's prefixes record no performance data unless sampled. */
object ResourceReportFilter {
    fun isFiltered(config: loader.resource.config.GeckoLoaderConfig, uri: String): Boolean =
        config.prefix.none { it.isNotEmpty() && uri.contains(it) }
}
