/*
 * Abstract hook that decides, for each bridge call and its context, whether to intercept.
 */
package app.bridge.interceptor

import app.bridge.info.BridgeInfo
import app.bridge.view.BridgeContext

abstract class Interceptor {
    /**
     * @return true: intercept
     */
    abstract fun intercept(bridgeInfo: BridgeInfo,bridgeContext: BridgeContext): Boolean

}
