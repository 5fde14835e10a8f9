package loader.resource.host

/**
 * The host's resource loading runtime as the ValbeRa container sees it. ValbeRaService registers
 * it, wrapped, under the bid "valbera" when the container initializes.
 */
interface HostService
