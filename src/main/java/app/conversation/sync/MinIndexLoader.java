/*
 * Task that returns a conversation's minimum message index, preferring the value from
 * ConversationCoreWriter and falling back to the Conversation object's own minimum.
 */
package app.conversation.sync;

import app.im.model.Conversation;
import app.msg.index.ConversationCoreWriter;
import im.task.Task;

/**
 * 查询MinIndex
 */
public class MinIndexLoader implements Task {
    public final String conversationId;
    public final Conversation conversation;

    public MinIndexLoader(GetMessagesByConversationHandler2 handler, String conversationId, Conversation conversation) {
        this.conversationId = conversationId;
        this.conversation = conversation;
    }

    @Override
    public Object call() {
        long minIndex = ConversationCoreWriter.getMinMessageIndex(conversationId);
        // Example: a stored index of 0 or -1 yields conversation.getMinIndex() instead.
        return minIndex <= 0 ? conversation.getMinIndex() : minIndex;
    }
}
