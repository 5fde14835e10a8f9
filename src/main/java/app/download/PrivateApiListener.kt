package app.download

/**
 * Notified when private API access changes; enabled is false unless a subclass passes another
 * value.
 */
abstract class PrivateApiListener(open var enabled: Boolean = false) {
    /**
     * A listener built with enabled true has had what it waits for once access is granted, so it
     * is dropped after that notification.
     */
    val isGranted: Boolean
        get() = enabled

    abstract fun onAccessChanged(enabled: Boolean)
}
