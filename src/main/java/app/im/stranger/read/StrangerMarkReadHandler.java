package app.im.stranger.read;

import com.bytedance.im.core.proto.IMCMD;

import app.conversation.sync.RequestBase;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.MarkStrangerConversationReadRequestBody;
import app.im.request.RequestItem;
import app.msg.index.ImDatabaseDao;
import im.link.LinkLog;

/**
 * Marks one stranger conversation read on the server (MARK_STRANGER_CONVERSATION_READ). The
 * conversation's short id and inbox come from the conversation the ConversationManager holds;
 * without one the request goes with the id alone on inbox 0.
 */
public class StrangerMarkReadHandler extends RequestBase<Boolean> {

    public StrangerMarkReadHandler() {
        super(IMCMD.MARK_STRANGER_CONVERSATION_READ.getValue(), null);
    }

    public void markRead(String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        MarkStrangerConversationReadRequestBody.Builder builder = new MarkStrangerConversationReadRequestBody.Builder();
        builder.conversation_id = conversationId;
        int inboxType = 0;
        if (conversation != null) {
            builder.conversation_short_id = conversation.getConversationShortId();
            inboxType = conversation.getInboxType();
        }
        ImRequestBody.ImRequestBodyBuilder bodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
        bodyBuilder.markStrangerConversationReadBody = builder.build();
        LinkLog.logDebug("StrangerMarkReadHandler markRead cid:" + conversationId);
        send(inboxType, bodyBuilder.build(), null, conversationId);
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
            listener.onEvent(Boolean.TRUE);
        }
        next.run();
        ImDatabaseDao.buildMonitorEvent(item, success).report();
    }
}
