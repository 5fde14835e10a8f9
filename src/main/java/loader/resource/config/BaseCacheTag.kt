package loader.resource.config

/**
 * The cache flag that asks for prefix matching with no prefix: a load whose strategy carries it
 * adds a null prefix.
 */
open class BaseCacheTag
