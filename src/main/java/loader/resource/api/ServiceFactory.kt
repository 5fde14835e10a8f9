package loader.resource.api

/**
 * Hands out the services of one host; isEnabled says whether the host's services are on.
 */
interface ServiceFactory {
    fun isEnabled(): Boolean

    fun <T> getService(clazz: Class<T>): T?
}
