/*
 * Deferred task that, when run, switches the owner chat view's input area into keyboard mode.
 */
package app.chatroom.quickchat;

import app.chatroom.quickchat2.ChatRoomView;

import kotlin.jvm.internal.Intrinsics;

public final class ShowKeyboardRunnable implements Runnable {
    public final BaseChatView owner;

    public ShowKeyboardRunnable(BaseChatView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BaseChatView this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        ChatRoomView chatRoomView = this$0.inputView;
        // Marks the keyboard visible, then sets the input state to KEYBOARD on the same
        // ChatRoomView.
        chatRoomView.setKeyboardVisible(true);
        chatRoomView.setInputViewState(ChatRoomView.InputState.KEYBOARD);
    }
}
