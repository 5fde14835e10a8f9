package loader.resource.api

/**
 * Services by their class.
 */
interface ServiceManager {
    fun <T> getService(clazz: Class<T>): T?
}
