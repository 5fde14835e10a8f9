package app.player

/**
 * Small shared helpers for collections, comparisons, lazies and results, callable from Java as
 * static methods.
 */
object CoroutineUtils {

    /**
     * -1, 0 or 1 as a is below, equal to or above b.
     */
    @JvmStatic
    fun compareLong(a: Long, b: Long): Int = a.compareTo(b)

    /**
     * Same order as [compareLong], e.g. for sorting by a timestamp.
     */
    @JvmStatic
    fun compareLongs(a: Long, b: Long): Int = compareLong(a, b)

    /**
     * The size of iterable when it is a Collection, otherwise default (a capacity hint for the
     * list built from it).
     */
    @JvmStatic
    fun collectionSizeOrDefault(iterable: Iterable<*>, default: Int): Int =
        if (iterable is Collection<*>) iterable.size else default

    /**
     * Same as [collectionSizeOrDefault].
     */
    @JvmStatic
    fun sizeOrDefault(iterable: Iterable<*>, default: Int): Int = collectionSizeOrDefault(iterable, default)

    /**
     * The last value a progression from start to end (inclusive) with a positive step reaches:
     * getProgressionLastElement(0, 119, 50) is 100. Below start when end < start.
     */
    @JvmStatic
    fun getProgressionLastElement(start: Int, end: Int, step: Int): Int {
        require(step > 0) { "Step must be positive, was: $step." }
        if (start >= end) return end
        return end - Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step)
    }

    /**
     * A read-only map of the given pairs; a later pair with the same key wins.
     */
    @JvmStatic
    fun <K, V> mapOf(vararg pairs: Pair<K, V>): Map<K, V> = kotlin.collections.mapOf(*pairs)

    /**
     * A read-only list of the given elements, in order.
     */
    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = kotlin.collections.listOf(*elements)

    /**
     * A lazy value: initializer runs once, on the first read of value, and the result is kept.
     */
    @JvmStatic
    fun <T> createLazy(initializer: () -> T): Lazy<T> = lazy(initializer)

    /**
     * A failed Result holding exception (boxed, for Java callers), so it is not thrown further.
     */
    @JvmStatic
    fun createFailure(exception: Throwable): Any = Result.failure<Nothing>(exception)

    /**
     * The numeric entries of an engine info string, by name (e.g. the load latencies "fvl"): a JSON
     * object, or "name:value" pairs separated by ',' or ';'. Entries whose value is not a whole
     * number are left out; null or empty text gives an empty map.
     */
    @JvmStatic
    fun toMap(text: String?): java.util.HashMap<String, Long> {
        val out = java.util.HashMap<String, Long>()
        if (text.isNullOrBlank()) {
            return out
        }
        val trimmed = text.trim()
        if (trimmed.startsWith("{")) {
            try {
                val json = org.json.JSONObject(trimmed)
                val keys = json.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = json.opt(key)
                    when (value) {
                        is Number -> out[key] = value.toLong()
                        is String -> value.toLongOrNull()?.let { out[key] = it }
                    }
                }
            } catch (e: org.json.JSONException) {
                // Not valid JSON: nothing can be read from it.
            }
            return out
        }
        for (part in trimmed.split(',', ';')) {
            val sep = part.indexOf(':').takeIf { it >= 0 } ?: part.indexOf('=')
            if (sep <= 0) {
                continue
            }
            val key = part.substring(0, sep).trim()
            part.substring(sep + 1).trim().toLongOrNull()?.let { out[key] = it }
        }
        return out
    }
}
