package app.room.floating

/**
 * Something on screen that can be taken away, e.g. when the user logs out.
 */
interface Closeable {

    /** True while the thing is on screen. */
    val showing: Boolean

    fun hide()
}
