package app.download

/**
 * Notified when private API access changes; enabled is false unless a subclass passes another
 * value.
 */
abstract class PrivateApiListener(open var enabled: Boolean = false) {
    abstract fun onAccessChanged(enabled: Boolean)
}
