package app.conversation.sync;

import java.util.ArrayList;
import java.util.List;

import app.im.model.Conversation;
import app.im.model.Message2;
import app.im.model.MessageWrapper;
import app.im.proto.request.ConversationMessage;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import im.link.LinkLog;
import im.task.Task;

/**
 * Stores a page of a conversation's messages fetched from the server (GET_MESSAGES_BY_CONVERSATION)
 * and returns the stored messages in page order. Null entries and entries with status 1 are
 * skipped, as when pulled messages are stored. The page's has_more goes to the stored conversation.
 */
public class SaveRemoteMessagesTask implements Task<List<Message2>> {

    /** Message source of a stored message that was fetched by a request (not pushed). */
    public static final int SOURCE_PULL = 1;

    public final RequestBase handler;
    public final List<ConversationMessage> messages;
    public final boolean hasMore;
    public final String conversationId;

    public SaveRemoteMessagesTask(RequestBase handler, List<ConversationMessage> messages, boolean hasMore, String conversationId) {
        this.handler = handler;
        this.messages = messages;
        this.hasMore = hasMore;
        this.conversationId = conversationId;
    }

    @Override
    public List<Message2> call() {
        List<Message2> saved = new ArrayList<>();
        if (messages == null || messages.isEmpty()) {
            return saved;
        }
        ImDatabaseDao.beginTransaction("SaveRemoteMessagesTask.saveMsg");
        boolean ok = false;
        try {
            for (ConversationMessage message : messages) {
                if (message == null || (message.status != null && message.status == 1)) {
                    continue;
                }
                MessageWrapper result = NewMsgNotifyHandler2.saveMessage(message, true, SOURCE_PULL);
                if (result != null && result.message != null) {
                    saved.add(result.message);
                }
            }
            Conversation conversation = ConversationCoreWriter.loadConversation(conversationId);
            if (conversation != null && conversation.isHasMore() != hasMore) {
                conversation.setHasMore(hasMore);
                ConversationCoreWriter.updateConversation(conversation, false);
            }
            ok = true;
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "SaveRemoteMessagesTask saveMsg", e);
            ImDatabaseDao.reportException(e);
        } finally {
            ImDatabaseDao.endTransaction("SaveRemoteMessagesTask.saveMsg", ok);
        }
        LinkLog.logDebug("SaveRemoteMessagesTask cid:" + conversationId + ", saved:" + saved.size() + ", hasMore:" + hasMore);
        return saved;
    }
}
