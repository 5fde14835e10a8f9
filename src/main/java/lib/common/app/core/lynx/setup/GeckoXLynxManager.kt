package lib.common.app.core.lynx.setup

import app.cache.CommonSpStore

/**
 * Settings of the Gecko resource updates behind the Lynx container.
 */
object GeckoXLynxManager {

    /**
     * Key, in the common store, of the host the Gecko update requests go to. The code names no
     * host, so it has to be configured.
     */
    const val HOST_SETTING_KEY = "lynx_gecko_host"

    /**
     * The Gecko update host from the setting, read at each access; "" while none is set.
     */
    @JvmStatic
    val geckoSetting: String
        get() = CommonSpStore.instance.getStringWithDefault(HOST_SETTING_KEY, "")
}
