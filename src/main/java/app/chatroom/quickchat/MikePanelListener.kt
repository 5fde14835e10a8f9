/*
 * Callbacks for taps on the mike control and its settings.
 */
package app.chatroom.quickchat

interface MikePanelListener {
    fun onMikeClick()

    fun onMikeSettingsClick()
}
