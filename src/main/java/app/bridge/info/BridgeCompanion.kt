package app.bridge.info

/**
 * Declares no members, so instances carry no state or behaviour.
 */
class BridgeCompanion { }
