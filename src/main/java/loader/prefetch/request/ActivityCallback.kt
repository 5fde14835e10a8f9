package loader.prefetch.request

/**
 * Supplies prefetch configurations, each a JSON text (see PrefetchRequest.parseConfig).
 */
interface ActivityCallback {
    fun getConfigs(): List<String>
}
