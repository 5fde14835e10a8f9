/*
 * Pairs a keyboard layout mode string with a distance, defaulting to center and 0.
 */
package app.popup.sheet

data class KeyboardStyle(val mode: String = CENTER, val distance: Int = 0) {
    companion object {
        const val CENTER = "center"
    }
}
