/*
 * Callbacks for quick chat visibility, open and close, reset, dismissal, and swaps between input
 * states.
 */
package app.quickchat.layout.listener

import app.chatroom.quickchat2.ChatRoomView.InputState

interface QuickChatCallback {
    fun onShow()
    fun onHide()
    fun onReset()
    fun onOpen()
    fun onClose()

    fun swapItems(oldState: InputState, newState: InputState)

    fun onDismiss()
}
