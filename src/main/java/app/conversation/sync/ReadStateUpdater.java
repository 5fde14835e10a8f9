/*
 * Copies the read state from a task's returned conversation onto the locally held conversation
 * with the same id, then saves it through the conversation manager.
 */
package app.conversation.sync;

import app.im.model.Conversation;
import app.im.model.ConversationManager;
import im.task.Callback2;

public class ReadStateUpdater implements Callback2 {
    public final String conversationId;

    public ReadStateUpdater(ReadSyncContext context, String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public void onSuccess(Object result) {
        Conversation ticket = (Conversation) result;
        // A null result or an id the manager doesn't know ends the update with nothing changed.
        if(ticket == null) return;
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if(conversation == null) return;
        conversation.setUnreadCount(ticket.getUnreadCount());
        conversation.setReadIndex(ticket.getReadIndex());
        conversation.setReadIndexV2(ticket.getReadIndexV2());
        conversation.setReadBadgeCount(ticket.getReadBadgeCount());
        // The local-extension flag is set only when the copied badge count is positive, and it is
        // never cleared here.
        if(conversation.getReadBadgeCount() > 0) {
            conversation.getLocalExt().put("s:read_badge_count_update", "1");
        }
        conversation.setUnreadSelfMentionedMessages(ticket.getUnreadSelfMentionedMessages());
        ConversationManager.getInstance().updateConversation(conversation, 3);
    }
}
