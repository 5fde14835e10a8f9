/*
 * Finds the index to start a history load from. It prefers the last message index stored locally
 * for the conversation and falls back to the index held on the Conversation object.
 */
package app.conversation.sync;

import app.im.model.Conversation;
import app.msg.index.ConversationCoreWriter;
import im.link.LinkLog;
import im.task.Task;

public class LoadHistoryPullHandler implements Task {
    public final String conversationId;
    public final Conversation conversation;

    public LoadHistoryPullHandler(GetMessagesByConversationHandler getMessagesByConversationHandler,
                           String str, Conversation pair) {
        this.conversationId = str;
        this.conversation = pair;
    }

    @Override // im.task.Task
    public Object call() {
        LinkLog.logDebug("LoadHistoryHandlerpull onRun");
        long lastIndex = ConversationCoreWriter.getLastMessageIndex(this.conversationId);
        // Zero or negative means there is no usable local index. For example, local 0 with a
        // conversation index of 57 returns 57.
        if (lastIndex <= 0) {
            return Long.valueOf(this.conversation.getLastMessageIndex());
        }
        return Long.valueOf(lastIndex);
    }
}
