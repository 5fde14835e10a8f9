/*
 * Receives keyboard opening, with its pixel height, and closing.
 */
package app.game.rtc.popup

interface KeyboardListener {
    fun onOpened(height: Int)
    fun onClosed()
}
