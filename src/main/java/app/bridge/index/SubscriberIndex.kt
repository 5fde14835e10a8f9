package app.bridge.index

/**
 * BridgeRegistry stops asking indexes once one adds any info entry.
 */
interface SubscriberIndex {
    /**
     * Fills [subscriberInfoMap] with the subscriber info of the bridge named [tag]
     */
    fun getSubscriberInfoMap(subscriberInfoMap: MutableMap<Class<*>, Any>, tag: String)

    /**
     * Fills the map of bridge name to subscriber class
     */
    fun getSubscriberClassMap(
        subscriberInfoMap:  MutableMap<String, Class<*>>
    )
}
