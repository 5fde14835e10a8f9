package app.bridge.results

/**
 * Base of a bridge method's typed result: the subclass holds one property per result field.
 */
abstract class BridgeResult
