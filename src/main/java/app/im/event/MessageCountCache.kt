package app.im.event

internal object MessageCountCache {
    /**
     * Insertion-ordered outer map. The inner maps are typed read-only, so changing a count means
     * storing a new map.
     */
    val counts: MutableMap<Long, Map<Long, Int>> = LinkedHashMap()

    fun inst(): MessageCountCache = this

    /**
     * Told when the conversation list was pushed to the observers again; the counts are kept per
     * conversation and member, so none of them goes stale with the list.
     */
    fun notifyChanged() {
        IMLog.logDebug("MessageCountCache", "notifyChanged, conversations:${counts.size}")
    }
}
