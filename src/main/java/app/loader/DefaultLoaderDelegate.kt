/*
 * Implements ResourceManager with inert answers. Prefetch does nothing, every resource is reported
 * not ready, URLs resolve to an empty string and resource info is an empty map. Only setService
 * keeps state.
 */
package app.loader

import com.bytedance.ies.bullet.service.base.IResourceLoaderService
import loader.resource.config.ResourceLoaderOptions
import loader.resource.config.ResourceManager
import loader.resource.config.ResultCallback

class DefaultLoaderDelegate : ResourceManager {
    /**
     * Holds whatever setService last stored; null until then.
     */
    @JvmField
    var service : IResourceLoaderService? = null

    override fun prefetchResources(config: ResourceLoaderOptions, channelList: List<String>, callback: ResultCallback) { }

    override fun isResourceReady(rootDir: String, accessKey: String, channel: String ) = false

    override fun resolveUrl(offlineDir: String, accessKey: String, relativePath: String ) = ""

    override fun getResourceInfo( offlineDir: String, accessKey: String) = linkedMapOf<String, String>()

    override fun setService(service: IResourceLoaderService) {
        this.service = service
    }
}
