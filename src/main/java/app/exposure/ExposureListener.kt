/*
 * Callback contract for reporting an item's visibility by adapter position.
 */
package app.exposure

/**
 * OnExposeListener
 */
interface ExposureListener {
    fun onItemViewVisible(
        isVisible: Boolean,
        position: Int,
    )
}
