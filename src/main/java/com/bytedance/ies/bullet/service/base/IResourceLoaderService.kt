package com.bytedance.ies.bullet.service.base

import loader.resource.ResourceTask
import loader.resource.UriRequest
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
}
