/*
 * Moves a stored conversation's read index forward, recomputes its unread count and self-mentions,
 * persists it and notifies the handler. It returns the updated conversation, or null when nothing
 * advanced or the update failed.
 */
package app.conversation.sync;

import app.im.model.Conversation;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import im.link.ConfigProvider;
import im.task.Task;

public class MarkReadTask implements Task {
    public final ReadSyncContext handler;
    public final String conversationId;
    public final long readIndex;

    public MarkReadTask(ReadSyncContext handler, String conversationId, long readIndex) {
        this.handler = handler;
        this.conversationId = conversationId;
        this.readIndex = readIndex;
    }

    @Override
    public Object call() {
        Conversation conversation = ConversationCoreWriter.loadConversation(conversationId);
        // An index equal to or below the stored one changes nothing.
        if (conversation != null && readIndex > conversation.getReadIndex()) {
            conversation.setReadIndex(readIndex);
            // With badge sync on and a positive badge, the read index jumps to the last message
            // index. For example, readIndex 5 with last index 9 stores 9.
            if (conversation.getBadgeCount() > 0 && ConfigProvider.getInstance().isReadBadgeSyncEnabled()) {
                conversation.setReadBadgeCount(conversation.getBadgeCount());
                conversation.setReadIndex(conversation.getLastMessageIndex());
                conversation.setReadIndexV2(conversation.getMaxIndexV2());
            }
            long unreadCount = ConversationCoreWriter.getUnreadCount(conversation);
            // A negative unread count is clamped to 0.
            if (unreadCount < 0) {
                unreadCount = 0;
            }
            conversation.setUnreadCount(unreadCount);
            if (unreadCount <= 0) {
                ImDatabaseDao.deleteMentionByConversation(conversationId);
                conversation.setUnreadSelfMentionedMessages(null);
            } else {
                // Mentions are queried after the requested readIndex, not after any raised value.
                conversation.setUnreadSelfMentionedMessages(ImDatabaseDao.getUnreadSelfMentionedMsg(conversationId, readIndex));
            }
            // The read index is written and the handler notified only when the update succeeds,
            // using the requested readIndex.
            if (ConversationCoreWriter.updateConversation(conversation, false)) {
                ConversationCoreWriter.updateReadIndex(conversationId, readIndex);
                handler.onReadChanged(conversation, -1L);
                return conversation;
            }
        }
        return null;
    }
}
