package app.lynx.geckox

import loader.resource.host.HostService

/**
 * Holds the host runtime that the Lynx container is given at start-up.
 */
object LynxRuntimeManager {

    /**
     * The host runtime ValbeRaService registers (wrapped) under the bid "valbera"; while the
     * container has none, ValbeRaService.init sets up nothing. HostService declares no members:
     * the container only needs the host to be present.
     */
    @JvmField
    val loader: HostService = object : HostService {}
}
