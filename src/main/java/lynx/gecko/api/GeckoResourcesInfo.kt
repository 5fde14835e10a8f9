package lynx.gecko.api

import app.core.gecko.config.GeckoConfig

/**
 * GeckoResources plus its channel name and GeckoConfig.
 */
interface GeckoResourcesInfo : GeckoResources {
    fun getChannelName(): String

    fun getInfo(): GeckoConfig
}
