/*
 * A service contract to resolve a url, prefetch a list of bundles and report to a ResultCallback,
 * check whether a resource is ready, look up its details by url and group, and attach an
 * IResourceLoaderService.
 */
package loader.resource.config

import com.bytedance.ies.bullet.service.base.IResourceLoaderService

interface ResourceManager {
    fun resolveUrl(originUrl: String, inputType: String, schema: String): String?
    fun prefetchResources(
        opt: ResourceLoaderOptions,
        bundleList: List<String>,
        callback: ResultCallback
    )

    fun isResourceReady(url: String, groupId: String, channel: String): Boolean
    fun getResourceInfo(url: String, groupId: String): Map<String, String>?
    fun setService(service: IResourceLoaderService)
}
