package host.wrapper

import loader.resource.api.CacheStrategy
import loader.resource.host.HostService
import loader.resource.host.HostServiceBridge

/**
 * Registers the host's runtime under a bid and keeps the service host it was attached to.
 */
class HostServiceWrapper(val hostService: HostService) : HostServiceBridge {
    private var bid: String = ""

    var strategy: CacheStrategy? = null
        private set

    override fun attach(strategy: CacheStrategy) {
        this.strategy = strategy
    }

    override fun onRegister(bid: String) {
        this.bid = bid
    }

    override fun onUnRegister() {
        strategy = null
    }

    override fun getBid(): String = bid
}
