package loader.resource.api

/**
 * Loader modules by bid and class.
 */
interface ServiceContainer {
    fun <T : LoaderModule> register(bid: String, clazz: Class<T>, impl: T)

    fun <T> get(bid: String, clazz: Class<T>): T?
}
