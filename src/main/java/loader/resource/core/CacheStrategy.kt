package loader.resource.core

/**
 * How gecko caches the resources of a load (ResourceLoaderOptions.cacheStrategy); null there
 * means the loader's default.
 */
open class CacheStrategy {
    /** The strategy in force for the load: this one unless a subclass hands on to another. */
    open fun get(): CacheStrategy? = this

    /** Whether the strategy keeps its own cache; when it does, the memory cache stays off. */
    open fun isEnabled(): Boolean = false

    /** The flag of type clazz that the strategy carries, null when it carries none. */
    open fun <T> getCacheFlag(clazz: Class<T>): T? = null
}
