/*
 * Forwards every ChatInputCallback call unchanged to the wrapped listener. The class is open, so a
 * subclass can override a single method to add its own behavior and call super to keep forwarding.
 */
package app.quickchat.layout.listener

open class QuickChatListenerDelegate(private val quickChatLayoutListener: ChatInputCallback) :
    ChatInputCallback {

    override fun onEmojiClick() {
        quickChatLayoutListener.onEmojiClick()
    }


    override fun onInputClick() {
        quickChatLayoutListener.onInputClick()
    }

    override fun onMikePanelToggle() {
        quickChatLayoutListener.onMikePanelToggle()
    }

    override fun onRoomApiCheck() {
        quickChatLayoutListener.onRoomApiCheck()
    }

    override fun onKeyboardClick() {
        quickChatLayoutListener.onKeyboardClick()
    }


    override fun onMuteToggle() {
        quickChatLayoutListener.onMuteToggle()
    }
}
