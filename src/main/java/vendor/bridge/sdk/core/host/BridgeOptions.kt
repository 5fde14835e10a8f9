package vendor.bridge.sdk.core.host

/**
 * Options a container hands to the bridge calls of its page, registered in the module's param
 * map under this class as key. The bridge context of each call carries them.
 */
open class BridgeOptions
