package app.quickchat.layout.listener

/**
 * Clicks on the room's quick-chat bar, handled by the room chat fragment.
 */
interface ChatInputCallback {
    fun onEmojiClick()
    fun onInputClick()
    fun onMikePanelToggle()
    fun onRoomApiCheck()
    fun onKeyboardClick()
    fun onMuteToggle()
}
