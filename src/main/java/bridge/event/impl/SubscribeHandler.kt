package bridge.event.impl

/**
 * What a concrete x.subscribeEvent method gives: the id of its container and the services of
 * the call.
 */
interface SubscribeHandler {
    fun containerId(): String

    fun <T> getService(clz: Class<T>): T?
}
