/*
 * Extends GeckoResources with a channel name and an optional GeckoConfig2 builder.
 */
package lynx.gecko.api

import j.g.gecko.GeckoConfig2

interface GeckoResourcesInfo : GeckoResources {
    fun getChannelName(): String

    fun getInfo(): GeckoConfig2.Builder?
}
