package im.order

/**
 * Gives the configured provider, or a lazily built DefaultOrderIndexProvider while none is set.
 */
object OrderIndexManager {
    private var provider: OrderIndexProvider? = null
    private val defaultProvider by lazy { DefaultOrderIndexProvider() }

    fun getProvider(): OrderIndexProvider {
        return provider ?: defaultProvider
    }
}
