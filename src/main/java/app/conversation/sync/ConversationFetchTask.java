/*
 * Background task that loads one conversation by its short id through ConversationCoreWriter and
 * returns it as the task result.
 */
package app.conversation.sync;

import app.msg.index.ConversationCoreWriter;
import im.task.Task;

public class ConversationFetchTask implements Task {
    public final long conversationId;

    public ConversationFetchTask(RequestBase owner, long conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public Object call() {
        return ConversationCoreWriter.loadConversationByShortId(this.conversationId);
    }
}
