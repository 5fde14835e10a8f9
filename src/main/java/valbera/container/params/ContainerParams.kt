/*
 * Extends bridge parameters with an optional, nullable container id.
 */
package valbera.container.params

import app.bridge.params.BridgeParams

class ContainerParams: BridgeParams() {
    var containerId: String? = null
}
