package sdk.callback

/**
 * Feature-flag reads used to gate behaviours at runtime.
 */
interface FeatureFlags {

    /**
     * Implementations are queried at each check, not cached here.
     */
    fun isJsInjectEnabled(): Boolean

    fun isNativeBridgeEnabled(): Boolean

    fun isMonitorEnabled(): Boolean

    fun getBridgeVersion(): String

    fun isLoggingEnabled(): Boolean

    fun isCacheEnabled(): Boolean

    fun isDebugEnabled(): Boolean

    fun isSafeModeEnabled(): Boolean

    /**
     * True when online (CDN) templates must not be fetched; off unless an implementation says so.
     */
    fun isOffline(): Boolean = false

    /**
     * True when templates bundled with the app must not be used; off unless an implementation
     * says so.
     */
    fun isLocalDisabled(): Boolean = false
}
