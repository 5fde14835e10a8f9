package app.prefetch.request

/**
 * Supplies the prefetch configurations (each a JSON text) that the prefetch business reads when
 * it starts.
 */
interface PrefetchDataProvider {
    fun getPrefetchData(): List<String>
}
