package app.bridge

import com.sdk.bridge.core.runtime.context.BridgeContext

/**
 * Looks up the services a bridge call's context holds.
 */
object BridgeServices {
    /** The service registered under clazz in the call's context; null without a context. */
    @JvmStatic
    fun <T> getService(bridgeContext: BridgeContext?, clazz: Class<T>): T? = bridgeContext?.getService(clazz)
}
