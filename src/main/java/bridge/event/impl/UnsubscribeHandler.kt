package bridge.event.impl

/**
 * What a concrete x.unsubscribeEvent method gives: the services of the call.
 */
interface UnsubscribeHandler {
    fun <T> getService(clz: Class<T>): T?
}
