package com.bytedance.ies.bullet.service.base

import com.bytedance.ies.bullet.service.base.resourceloader.config.GeckoConfig
import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import loader.resource.DownloadPriority
import loader.resource.ResourceTask
import loader.resource.UriRequest
import loader.resource.api.LoggerWrapper
import loader.resource.config.GeckoLoaderConfig
import loader.resource.config.ResourceLoaderOptions

/**
 * The resource loader registered per business id (e.g. "valbera") in the loader's ServiceLocator:
 * it finds a resource (gecko, CDN, built-in) for a url.
 */
interface IResourceLoaderService {
    /**
     * Loads uri in the background; resolve gets the loaded task, reject the error. The returned
     * request can be cancelled.
     */
    fun loadAsync(
        uri: String, config: ResourceLoaderOptions,
        resolve: (taskInfo: ResourceTask) -> Unit,
        reject: (throwable: Throwable) -> Unit
    ): UriRequest

    /**
     * Loads uri on the calling thread; null when no loader found it.
     */
    fun loadSync(uri: String, config: ResourceLoaderOptions): ResourceTask?

    /** Sets the service up with its gecko and download settings; loads fail before it. */
    fun init(config: GeckoLoaderConfig)

    fun getResourceConfig(): GeckoLoaderConfig

    fun registerConfig(ak: String, config: GeckoConfig)

    fun unRegisterConfig(ak: String)

    /** Adds a loader before (HIGH) or after (LOW) the channel loaders. */
    fun registerCustomLoader(clazz: Class<out IXResourceLoader>, type: DownloadPriority)

    fun unregisterCustomLoader(clazz: Class<out IXResourceLoader>, type: DownloadPriority)

    fun cancel(task: UriRequest)

    fun deleteResource(info: ResourceTask)

    fun getPreloadConfigs(): Map<String, String>

    fun getLoggerWrapper(): LoggerWrapper
}
