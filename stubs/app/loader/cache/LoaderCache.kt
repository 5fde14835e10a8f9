// Stand-in for the memory cache of the maker's resource loader SDK (not served by any registry):
// keeps loaded resources by "accessKey_channel_bundle", up to the config's byte budget.
package app.loader.cache

import android.util.LruCache
import app.loader.ResourceLoadRequest
import loader.resource.ResourceTask
import loader.resource.config.GeckoLoaderConfig
import java.io.File
import java.util.regex.Pattern

class LoaderCache private constructor() {
    var loaderCache: LoaderCacheBuilder? = null
    var patternCache: PatternCacheBuilder? = null

    fun put(key: String, task: ResourceTask) {
        loaderCache?.put(key, task)
    }

    fun get(key: String): ResourceTask? = loaderCache?.get(key)

    fun deleteEntry(info: ResourceLoadRequest) {
        info.fallback?.let { loaderCache?.remove(it) }
    }

    companion object {
        @JvmField
        val INSTANCE = LoaderCache()
    }
}

/** Loaded resources, each weighed by its file's size. */
class LoaderCacheBuilder(config: GeckoLoaderConfig, maxSize: Int) : LruCache<String, ResourceTask>(maxSize) {
    override fun sizeOf(key: String, value: ResourceTask): Int =
        File(value.filePath ?: "").length().coerceIn(1L, Int.MAX_VALUE.toLong()).toInt()
}

/** Compiled url-prefix patterns. */
class PatternCacheBuilder(config: GeckoLoaderConfig, maxSize: Int) : LruCache<String, Pattern>(maxSize)
