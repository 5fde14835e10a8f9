/*
 * Process-wide mutable settings: an enabled switch and a timeout in milliseconds.
 */
package app.media.preview

object GlobalSettings {
    private val list = ArrayList<Any>()
    var timeoutMillis: Int = 8000
    @JvmField
    var enabled: Boolean = true
}
