/*
 * Notified when the keyboard opens or closes, without its height.
 */
package app.game.rtc.popup

interface KeyboardVisibilityCallback {
    fun onOpened()

    fun onClosed()
}
