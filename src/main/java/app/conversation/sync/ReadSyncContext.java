package app.conversation.sync;

import com.bytedance.im.core.proto.IMCMD;

import app.im.model.Conversation;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.MarkConversationReadRequestBody;
import app.im.request.RequestItem;
import app.msg.index.ImDatabaseDao;
import im.link.LinkLog;

/**
 * The read sync of one mark-read: MarkReadTask stores the conversation's new read state and then
 * hands the conversation here (onReadChanged), which sends that read state to the server
 * (MARK_CONVERSATION_READ) on the conversation's inbox. One instance serves one mark-read and its
 * callback.
 */
public class ReadSyncContext extends RequestBase<Conversation> {

    public ReadSyncContext() {
        super(IMCMD.MARK_CONVERSATION_READ.getValue(), null);
    }

    /**
     * Sends the conversation's read index, v2 read index, read badge count and unread count;
     * readServerMessageId is the server id of the last read message, or -1 (or 0) when not known,
     * and is then left out.
     */
    public void onReadChanged(Conversation conversation, long readServerMessageId) {
        if (conversation == null) {
            return;
        }
        MarkConversationReadRequestBody.Builder builder = new MarkConversationReadRequestBody.Builder();
        builder.conversation_id = conversation.getConversationId();
        builder.conversation_short_id = conversation.getConversationShortId();
        builder.conversation_type = conversation.getConversationType();
        builder.read_message_index = conversation.getReadIndex();
        builder.read_message_index_v2 = conversation.getReadIndexV2();
        builder.read_badge_count = conversation.getReadBadgeCount();
        builder.conv_unread_count = conversation.getUnreadCount();
        if (readServerMessageId > 0) {
            builder.read_server_message_id = readServerMessageId;
        }
        ImRequestBody.ImRequestBodyBuilder bodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
        bodyBuilder.markConversationReadBody = builder.build();
        LinkLog.logDebug("ReadSyncContext mark read cid:" + conversation.getConversationId() + ", readIndex:" + conversation.getReadIndex());
        send(conversation.getInboxType(), bodyBuilder.build(), null, conversation.getConversationId());
    }

    @Override
    public boolean canHandle(RequestItem item) {
        return item.response != null;
    }

    @Override
    public void dispatch(RequestItem item, Runnable next) {
        boolean success = item.isSuccess();
        if (!success) {
            handleResult(item);
        } else if (listener != null) {
            listener.onEvent(null);
        }
        next.run();
        ImDatabaseDao.buildMonitorEvent(item, success).report();
    }
}
