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
}
