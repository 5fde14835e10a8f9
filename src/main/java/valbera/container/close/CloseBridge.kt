/*
 * Exposes the "x.close" bridge method, reusing the container-id handling inherited from
 * BaseLynxBridge.
 */
package valbera.container.close

import j.g.w.bridge.Bridge
import valbera.container.bridge.BaseLynxBridge

class CloseBridge: BaseLynxBridge() {
    init {
        val access = Bridge.AccessLevel.PROTECT
    }

    override val name: String = "x.close"
}
