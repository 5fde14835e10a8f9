/*
 * Declares BridgeMarker, an empty class with no members or behaviour.
 */
package app.bridge3

class BridgeMarker
