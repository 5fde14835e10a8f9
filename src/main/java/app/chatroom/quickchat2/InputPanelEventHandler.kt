/*
 * Converts keyboard visibility events into ChatRoomView input states. Opening always sets
 * KEYBOARD, while closing keeps EMOJI when the emoji panel is active and otherwise returns to
 * NORMAL.
 */
package app.chatroom.quickchat2

import app.game.rtc.popup.KeyboardVisibilityCallback

class InputPanelEventHandler(val chatRoomView: ChatRoomView) : KeyboardVisibilityCallback {
    override fun onOpened() {
        chatRoomView.setInputViewState(ChatRoomView.InputState.KEYBOARD)
    }

    override fun onClosed() {
        if (chatRoomView.inputState == ChatRoomView.InputState.EMOJI) {
            chatRoomView.setInputViewState(ChatRoomView.InputState.EMOJI)
        } else {
            chatRoomView.setInputViewState(ChatRoomView.InputState.NORMAL)
        }
    }
}
