/*
 * Fetches the messages newer than the model's last local message, reports them as shown, and
 * returns them as a list.
 */
package app.im.model;

import com.bytedance.im.core.proto.MsgReportType;

import app.conversation.sync.MessageReporter;
import app.msg.index.ConversationCoreWriter;
import im.link.LinkLog;
import im.order.Task;

import java.util.Collections;
import java.util.List;

public class LoadNewerTask implements Task {
    public final MessageModel model;
    public final List messages;

    public LoadNewerTask(MessageModel model, List list) {
        this.model = model;
        this.messages = list;
    }

    @Override
    public Object call() {
        LinkLog.logDebug("MessageModel loadNewerMessageListToEnd onRun");
        Message2 lastLocalMessage = this.model.getLastLocalMessage();
        Conversation currentConversation = this.model.getConversation();
        // The task returns an empty list when either message is missing or the local copy is
        // already current. For example, a local index of 40 and a last index of 40 gives an empty
        // list.
        if (lastLocalMessage == null || currentConversation == null || currentConversation.getLastMessage() == null ||
                lastLocalMessage.getIndex() >= currentConversation.getLastMessage().getIndex()) {
            return Collections.emptyList();
        }
        MessageModel messageModel = this.model;
        // The query starts from the last local index and uses a query built from the model's cid
        // and the range of the messages given to this task.
        List result = ConversationCoreWriter.queryMessages(messageModel.cid, lastLocalMessage.getIndex(), MessageConfig.getInstance().buildQuery(this.model.cid, this.model.getRangeFor(this.messages)),
                0,
                null, false, false);
        // The conversation is read again here; if it is null the report is skipped, but the result
        // is still returned.
        if (this.model.getConversation() != null) {
            MessageReporter.getInstance().report(result, this.model.getConversation().getInboxType(), MsgReportType.MSG_SHOW);
        }
        return result;
    }
}
