package loader.resource.base

import loader.resource.core.LoaderModule
import loader.resource.locator.ServiceLocator

/**
 * Base of the loader modules: keeps the bid the module is registered under, from onRegister until
 * onUnRegister.
 */
abstract class BaseLoader : LoaderModule {

    /**
     * The bid of the current registration; null while the module is not registered.
     */
    @Volatile
    var registeredBid: String? = null
        private set

    override fun onRegister(bid: String) {
        registeredBid = bid
    }

    override fun onUnRegister() {
        registeredBid = null
    }

    override fun getBid(): String = registeredBid ?: ""

    /**
     * The service registered for clazz under this module's bid in the shared container.
     */
    fun <T> getService(clazz: Class<T>): T? = ServiceLocator.container.getService(getBid(), clazz)
}
