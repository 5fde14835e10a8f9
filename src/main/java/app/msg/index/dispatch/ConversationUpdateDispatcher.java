package app.msg.index.dispatch;

import android.text.TextUtils;

import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.Message2;

/**
 * Keeps the cached conversation's last message in step with the messages stored for it.
 */
public final class ConversationUpdateDispatcher {

    private static final ConversationUpdateDispatcher INSTANCE = new ConversationUpdateDispatcher();

    public static ConversationUpdateDispatcher get() {
        return INSTANCE;
    }

    /**
     * A new message becomes the last message when it orders at or after the current one; an
     * updated message replaces the last message when it is that message. A conversation that is
     * not loaded is left alone.
     */
    public void onMessageUpdated(boolean isNew, Message2 message) {
        if (message == null) {
            return;
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        if (conversation == null) {
            return;
        }
        Message2 last = conversation.getLastMessage();
        if (isNew) {
            if (last == null || message.getOrderIndex() >= last.getOrderIndex()) {
                conversation.setLastMessage(message);
            }
        } else if (last != null && !TextUtils.isEmpty(last.getUuid()) && last.getUuid().equals(message.getUuid())) {
            conversation.setLastMessage(message);
        }
    }
}
