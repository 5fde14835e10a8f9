package app.prefetch.request

import loader.prefetch.request.ActivityCallback
import loader.prefetch.request.PrefetchMessage
import loader.prefetch.request.PrefetchRequest
import loader.prefetch.request.VideoMenuPresenter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A prefetch business: the pages it knows (from the configurations of persistence and of the
 * registered config providers) and the requests it starts for them through processor. A page it
 * does not know is asked of fallback.
 */
class RtcCountdownTimer(
    val businessName: String,
    val processor: AuthState,
    val persistence: LoadCompleteCallback,
    private val fallback: VideoMenuPresenter?
) : VideoMenuPresenter {

    /**
     * Config providers added at run time (e.g. a page's own prefetch_config); registering one
     * makes the configurations be read again.
     */
    inner class ConfigProviders {
        private val providers = CopyOnWriteArrayList<ActivityCallback>()

        fun register(provider: ActivityCallback) {
            providers.add(provider)
            rules = null
        }

        fun configs(): List<String> = providers.flatMap { provider ->
            try {
                provider.getConfigs()
            } catch (e: Exception) {
                emptyList()
            }
        }
    }

    val configProviders = ConfigProviders()

    @Volatile
    private var rules: Map<String, List<PrefetchRequest>>? = null

    private fun rules(): Map<String, List<PrefetchRequest>> {
        rules?.let { return it }
        val merged = HashMap<String, MutableList<PrefetchRequest>>()
        for (config in persistence.loadConfigs() + configProviders.configs()) {
            for ((page, requests) in PrefetchRequest.parseConfig(config)) {
                merged.getOrPut(page) { ArrayList() }.addAll(requests)
            }
        }
        rules = merged
        return merged
    }

    override fun getMessages(url: String): List<PrefetchMessage>? {
        val requests = rules()[PrefetchRequest.pageKey(url)] ?: return fallback?.getMessages(url)
        return requests.mapNotNull { processor.cached(it) }
    }

    /**
     * Starts the page's requests on the persistence executor (reading the configurations may touch
     * files); a page this business does not know goes to fallback.
     */
    override fun prefetchUrl(url: String) {
        persistence.executor.execute {
            val requests = rules()[PrefetchRequest.pageKey(url)]
            if (requests == null) {
                fallback?.prefetchUrl(url)
            } else {
                for (request in requests) {
                    processor.request(request)
                }
            }
        }
    }

    companion object {
        /**
         * The business pages use when they name none.
         */
        @JvmField
        var defaultBusiness: RtcCountdownTimer? = null
    }
}
