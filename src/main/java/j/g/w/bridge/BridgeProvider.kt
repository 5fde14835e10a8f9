/*
 * Supplies a Bridge instance; BridgeRegistryHolder.Registry keeps providers by string key.
 */
package j.g.w.bridge

interface BridgeProvider {

    val bridge: Bridge
}
