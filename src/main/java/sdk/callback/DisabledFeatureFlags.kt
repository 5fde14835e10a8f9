package sdk.callback

/**
 * A feature-flag provider with every flag off and an empty bridge version.
 */
class DisabledFeatureFlags : FeatureFlags {

    /**
     * Every flag is off, so all gated behaviour is skipped.
     */
    override fun isJsInjectEnabled(): Boolean = false

    override fun isNativeBridgeEnabled(): Boolean = false

    override fun isMonitorEnabled(): Boolean = false

    /**
     * The bridge version is an empty string, not null.
     */
    override fun getBridgeVersion(): String = ""

    override fun isLoggingEnabled(): Boolean = false

    override fun isCacheEnabled(): Boolean = false

    override fun isDebugEnabled(): Boolean = false

    override fun isSafeModeEnabled(): Boolean = false
}
