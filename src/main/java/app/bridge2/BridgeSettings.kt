package app.bridge2

/**
 * Holds no state. BridgeGlobals.config starts with a default instance.
 */
class BridgeSettings
