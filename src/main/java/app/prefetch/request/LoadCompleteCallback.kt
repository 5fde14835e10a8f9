package app.prefetch.request

import java.util.concurrent.Executor

/**
 * Where a business's prefetch configurations and its persistence settings come from: the texts
 * of provider (then of extraProvider), read on executor; whether answered responses are written
 * to disk (sharedCache) and under which tag the shared cache is registered.
 */
class LoadCompleteCallback(
    val executor: Executor,
    private val provider: PrefetchDataProvider,
    private val extraProvider: PrefetchDataProvider?
) {
    /**
     * The tag the business's cache is registered under in CacheRegistry; null when it shares none.
     */
    @Volatile
    var businessTag: String? = null

    /**
     * True when answered responses are written to the disk store.
     */
    @Volatile
    var sharedCache: Boolean = false

    /**
     * The configuration texts of the providers; a provider that fails gives none.
     */
    fun loadConfigs(): List<String> {
        val result = ArrayList<String>()
        for (source in listOfNotNull(provider, extraProvider)) {
            try {
                result.addAll(source.getPrefetchData())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    /**
     * The cache registered under businessTag, or fallback when there is none.
     */
    fun cacheFor(fallback: PrefetchCache): PrefetchCache {
        val tag = businessTag ?: return fallback
        return CacheRegistry.registry[tag] ?: fallback
    }
}
