package app.bridge.view

/**
 * Shared view for globally registered bridges; all instances are equal.
 */
class GenericBridgeView : BridgeView {
    /**
     * All instances are equal and share one hash, so every instance reaches the same registry
     * entry.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is GenericBridgeView
    }

    override fun hashCode(): Int {
        return 1
    }
}
