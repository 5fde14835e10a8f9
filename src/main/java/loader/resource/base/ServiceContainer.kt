package loader.resource.base

/**
 * Holds the loader's services by business id (bid) and interface.
 */
interface ServiceContainer {
    /**
     * The service registered under bid for clazz, or null when there is none.
     */
    fun <T> getService(bid: String, clazz: Class<T>): T?
}
