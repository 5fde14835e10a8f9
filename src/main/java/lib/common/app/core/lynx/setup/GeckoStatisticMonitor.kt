package lib.common.app.core.lynx.setup

import lib.core.gecko.monitor.NetworkClient

/**
 * The monitor of the update SDK's requests that the Gecko global config hands on to each client
 * config (GeckoGlobalConfig.storage). The monitor type declares no callbacks.
 */
object GeckoStatisticMonitor : NetworkClient
