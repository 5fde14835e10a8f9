package app.cache

/**
 * Process-wide flags read by both stores. Keva is enabled by default.
 */
internal object StorageFlags {
    var enabled = true

    var kevaReady: Boolean = false

    /**
     * The same flag as [enabled], under the name the share token store reads.
     */
    var isDexStoreEnabled: Boolean
        get() = enabled
        set(value) {
            enabled = value
        }

    /**
     * The same flag as [kevaReady]: the Keva context has been set.
     */
    var isKevaContextSet: Boolean
        get() = kevaReady
        set(value) {
            kevaReady = value
        }

    /**
     * The same flag as [kevaReady], under the name the header and recommend-panel stores read.
     */
    var kevaInitialized: Boolean
        get() = kevaReady
        set(value) {
            kevaReady = value
        }
}
