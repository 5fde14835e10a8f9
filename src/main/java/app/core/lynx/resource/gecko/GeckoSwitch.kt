package app.core.lynx.resource.gecko

/**
 * Whether Gecko channel lookups are served; while it is off, channels report no length.
 */
object GeckoSwitch {
    @JvmField
    @Volatile
    var enabled = true
}
