package app.im.event

internal object MessageCountCache {
    /**
     * Insertion-ordered outer map. The inner maps are typed read-only, so changing a count means
     * storing a new map.
     */
    val counts: MutableMap<Long, Map<Long, Int>> = LinkedHashMap()
}
