/*
 * Holds the settings for a resource load: channel, bundle and group, a CDN prefix, a cache
 * strategy, the refresh interval and timeout, and a set of enable flags, all mutable and all with
 * defaults. copyFrom overwrites most of this object's fields from another instance and returns
 * this, so calls can be chained. toString gives a compact summary for logging.
 */
package loader.resource.config

import loader.resource.download.DownloadSource
import loader.resource.core.CacheStrategy

open class ResourceLoaderOptions(
    var accessKey: String = "",
) {
    var loaderConfig: LoaderRegistry = LoaderRegistry(false)
    var refreshInterval : Long = 1000L
    /**
     * Null means no timeout was set, and copyFrom carries that null across unchanged.
     */
    var timeout: Int? = null

    /** 是否只加载本地资源 */
    var onlyLocal: Boolean = false
    /** 渠道名 channel  */
    var channel: String = ""
    /** 唯一标识 bundle  */
    var bundle: String = ""
    /** bundle所属分组  */
    var group: String? = null
    /** cdn 地址前缀  */
    var cdnUrl: String = ""
    /** gecko 缓存策略  */
    var cacheStrategy: CacheStrategy? = null

    /** 是否预加载 */
    var enablePreload: Boolean = false

    var enableCached: Boolean = true
    var customPath: String = ""
    var enableBuiltin: Boolean = true
    /** 是否使用Gecko加载资源 */
    var enableGecko: Boolean = true
    var enableCache: Boolean = true

    var enableLog: Boolean = false
    var downloadSource: DownloadSource? = null
    var cacheKeyHolder: Any? = null
    var enableMemory: Boolean = false

    /**
     * accessKey, downloadSource, cacheKeyHolder and enableMemory are not copied, so they keep this
     * instance's own values.
     */
    open fun copyFrom(src: ResourceLoaderOptions): ResourceLoaderOptions {
        this.enableGecko =  src.enableGecko
        this.enableCached =  src.enableCached
        this.enableCache =  src.enableCache
        this.enableBuiltin =  src.enableBuiltin
        this.customPath =  src.customPath
        this.enableLog =  src.enableLog
        // Both options then share the same LoaderRegistry object, so reassigning its loaders list
        // through one of them is visible through the other.
        this.loaderConfig = src.loaderConfig
        this.refreshInterval = src.refreshInterval
        this.timeout = src.timeout
        this.onlyLocal = src.onlyLocal
        this.channel = src.channel
        this.bundle = src.bundle
        this.group = src.group
        this.cdnUrl = src.cdnUrl
        this.cacheStrategy = src.cacheStrategy
        this.enablePreload = src.enablePreload
        return this
    }

    /**
     * Prints timeout under the key dynamic and leaves out most of the enable flags.
     */
    override fun toString(): String {
        return "[accessKey=$accessKey, loaderConfig=$loaderConfig, dynamic=$timeout,onlyLocal=$onlyLocal, channel=$channel,bundle=$bundle, group=$group,cdnUrl=$cdnUrl,enableCached:$enableCached]"
    }
}
