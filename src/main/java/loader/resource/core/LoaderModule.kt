package loader.resource.core

/**
 * Common type of the pluggable parts of the resource loader (reporters, fetchers, interceptors,
 * sessions); a module is looked up by its interface from the loader's service container.
 */
interface LoaderModule {
    /** Called when the module is registered under bid. */
    fun onRegister(bid: String)

    /** Called when the module is replaced or removed. */
    fun onUnRegister()

    /** The bid the module is registered under. */
    fun getBid(): String
}
