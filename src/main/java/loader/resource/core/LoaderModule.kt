package loader.resource.core

/**
 * Common type of the pluggable parts of the resource loader (reporters, fetchers, interceptors,
 * sessions); a module is looked up by its interface from the loader's service container.
 */
interface LoaderModule
