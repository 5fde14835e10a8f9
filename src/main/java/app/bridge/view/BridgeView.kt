/*
 * Marker type with no members; BridgeRegistry keys its per-view bridge maps by it.
 */
package app.bridge.view

interface BridgeView {

}
