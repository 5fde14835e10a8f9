package loader.resource.core

/**
 * How gecko caches the resources of a load (ResourceLoaderOptions.cacheStrategy); null there
 * means the loader's default.
 */
open class CacheStrategy
