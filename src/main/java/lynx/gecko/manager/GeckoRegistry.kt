/*
 * Holds the two nullable providers that the Gecko manager reads shared settings from.
 */
package lynx.gecko.manager

import lynx.gecko.api.GeckoResourcesInfo
import lynx.gecko.api.ReadOnlyGeckoResources

object GeckoRegistry {
    var settingsProvider: ReadOnlyGeckoResources? = null
    var geckoProvider: GeckoResourcesInfo? = null
}
