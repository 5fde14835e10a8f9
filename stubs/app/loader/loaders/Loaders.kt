// Stand-in for the loaders of the maker's resource loader SDK (not served by any registry): the
// memory cache, the local Gecko folder, the app's built-in assets and the CDN (fetched over the
// app's HTTP client), each tried in turn by the service's loader chain.
package app.loader.loaders

import app.core.gecko.util.CacheFileUtils
import app.loader.AppContext
import app.loader.ResourceLoadRequest
import app.loader.cache.LoaderCache
import app.net.okhttp.Okhttp3Client
import com.bytedance.ies.bullet.service.base.resourceloader.config.IXResourceLoader
import com.bytedance.retrofit2.client.Request
import loader.resource.LoadSource
import loader.resource.ResourceTask
import loader.resource.StorageType
import loader.resource.config.ResourceLoaderOptions
import net.jalvovia.client.RequestTrace
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

/** What the memory cache keeps under the load's "accessKey_channel_bundle" key. */
class LoaderMemoryCache : IXResourceLoader() {
    override fun loadSync(input: ResourceTask, config: ResourceLoaderOptions): ResourceTask? {
        if (!input.canUseMemory) return null
        val key = (input as? ResourceLoadRequest)?.fallback ?: return null
        val cached = LoaderCache.INSTANCE.get(key) ?: return null
        if (!File(cached.filePath ?: "").isFile) return null
        return ResourceLoadRequest(input.srcUri).apply {
            filePath = cached.filePath
            type = cached.type
            source = cached.source
            fromCache = true
            fromMemory = true
        }
    }
}

/** The bundle's file in its channel's current package under the access key's Gecko folder. */
class LoaderGecko : IXResourceLoader() {
    override fun loadSync(input: ResourceTask, config: ResourceLoaderOptions): ResourceTask? {
        if (!config.enableGecko || config.channel.isEmpty() || config.bundle.isEmpty()) return null
        val settings = service.getResourceConfig()
        val gecko = settings.geckoConfigs[config.accessKey] ?: settings.defaultGeckoConfig
        if (gecko.offlineDir.isEmpty()) return null
        val dir = CacheFileUtils.channelDir(File(gecko.offlineDir), config.accessKey, config.channel)
        val file = File(dir, config.bundle.removePrefix("/"))
        if (!file.isFile) return null
        return ResourceLoadRequest(input.srcUri).apply {
            filePath = file.absolutePath
            type = StorageType.DISK
            source = LoadSource.GECKO
            fromCache = true
            channel = config.channel
            bundle = config.bundle
            accessKey = config.accessKey
            fallback = (input as? ResourceLoadRequest)?.fallback
        }
    }
}

/** The app's asset at "channel/bundle", or at the url's path when the load names no channel. */
class LoaderBuiltin : IXResourceLoader() {
    override fun loadSync(input: ResourceTask, config: ResourceLoaderOptions): ResourceTask? {
        if (!config.enableBuiltin) return null
        val name = if (config.channel.isNotEmpty() && config.bundle.isNotEmpty()) {
            "${config.channel}/${config.bundle.removePrefix("/")}"
        } else {
            input.srcUri.path?.removePrefix("/") ?: return null
        }
        val app = AppContext.Holder.INSTANCE.application ?: return null
        val stream = try {
            app.assets.open(name)
        } catch (e: IOException) {
            return null
        }
        return ResourceLoadRequest(input.srcUri).apply {
            filePath = name
            type = StorageType.ASSET
            source = LoadSource.BUILTIN
            fileStream = stream
        }
    }
}

/**
 * The resource's CDN url (the load's cdnUrl, else its own url) fetched over the app's HTTP client
 * and kept in the app's CDN folder.
 */
class LoaderCdn : IXResourceLoader() {
    override fun loadSync(input: ResourceTask, config: ResourceLoaderOptions): ResourceTask? {
        if (config.onlyLocal) return null
        val url = config.cdnUrl.ifEmpty { input.srcUri.toString() }
        if (!url.startsWith("http://") && !url.startsWith("https://")) return null
        val app = AppContext.Holder.INSTANCE.application ?: return null
        val request = Request("GET", url)
        request.setMetrics(RequestTrace())
        val call = Okhttp3Client.getInstance(app).newCall(request)
        val bytes = try {
            val response = call.execute()
            if (response.code !in 200..299 || response.body == null) {
                throw IOException("CDN answered ${response.code} for $url")
            }
            response.body.`in`().use { it.readBytes() }
        } finally {
            call.cancel()
        }
        val file = File(app.filesDir, "valbera_cdn_resource/${url.hashCode().toUInt()}")
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
        return ResourceLoadRequest(input.srcUri).apply {
            filePath = file.absolutePath
            type = StorageType.DISK
            source = LoadSource.CDN
            fileStream = ByteArrayInputStream(bytes)
        }
    }
}
