/*
 * Marker interface with no members, implemented by BridgeContext.
 */
package app.bridge.view

interface BridgeHost {

}
