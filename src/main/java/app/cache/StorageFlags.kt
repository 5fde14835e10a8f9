package app.cache

/**
 * Process-wide flags read by both stores. Keva is enabled by default.
 */
internal object StorageFlags {
    var enabled = true

    var kevaReady: Boolean = false
}
