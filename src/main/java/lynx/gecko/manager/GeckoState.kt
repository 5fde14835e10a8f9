package lynx.gecko.manager

/**
 * Whether the last Gecko client setup of LynxGeckoXManager gave a client.
 */
object GeckoState {
    @JvmField
    @Volatile
    var geckoAvailable = false
}
