/*
 * Runnable that tells its fragment to detach its chat containers. PlaceholderTouchListener posts
 * it with a 200 ms delay after it starts the placeholder height animation.
 */
package app.chatroom.fragment;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRefreshRunnable implements Runnable {
    public final ChatRoomFragment fragment;

    public ChatRefreshRunnable(ChatRoomFragment chatRoomFragment) {
        this.fragment = chatRoomFragment;
    }

    @Override
    public final void run() {
        ChatRoomFragment chatRoomFragment = this.fragment;
        int dragState = ChatRoomFragment.dragState;
        Intrinsics.checkNotNullParameter(chatRoomFragment, "this$0");
        chatRoomFragment.detachChatContainers();
    }
}
