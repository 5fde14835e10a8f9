package valbera.api

import com.bytedance.sdk.valbera.api.ITTLynxApi

/**
 * Holds the ValbeRa implementation once LynxResourceHandler has loaded it; null until then or
 * when loading failed. Callers synchronize on this class while they read or set it.
 */
object LynxApiHolder {
    @JvmStatic
    var api: ITTLynxApi? = null
}
