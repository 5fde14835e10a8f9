/*
 * A bridge result that carries one optional string value, which is null until it is set.
 */
package app.bridge.permission

import app.bridge.results.BridgeResult

class LegacyBridgeMethod : BridgeResult() {

    @JvmField
    var value: String? = null
}
