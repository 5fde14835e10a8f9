/*
 * Runnable that looks up the fragment's conversation by its short room id and binds it, but only
 * if the fragment has not already requested one. When the lookup returns null, nothing is bound.
 */
package app.chatroom.fragment;

import app.im.model.Conversation;
import app.im.model.ConversationManager;
import kotlin.jvm.internal.Intrinsics;

public final class ChatFragmentResumeTask implements Runnable {
    public final ChatRoomFragment fragment;

    public ChatFragmentResumeTask(ChatRoomFragment chatRoomFragment) {
        this.fragment = chatRoomFragment;
    }

    @Override
    public final void run() {
        ChatRoomFragment chatRoomFragment = this.fragment;
        int dragState = ChatRoomFragment.dragState;
        Intrinsics.checkNotNullParameter(chatRoomFragment, "this$0");
        // This guard keeps a conversation that was already requested from being looked up and
        // bound a second time.
        if (!chatRoomFragment.isConversationRequested) {
            Conversation conversationById = ConversationManager.getInstance().getConversationByShortId(chatRoomFragment.imRoomId);
            if (conversationById != null) {
                chatRoomFragment.bindConversation(conversationById);
            }
        }
    }
}
