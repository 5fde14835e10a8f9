/*
 * Handles responses to the get-messages-by-conversation command. A successful response with
 * messages_in_conversation_body has its message list and has_more passed, with the conversation id
 * from args[0], to SaveRemoteMessagesTask on the single-thread executor, and SaveMessagesCallback
 * receives the result. A monitor event records success or failure.
 */
package app.conversation.sync;

import com.bytedance.im.core.proto.IMCMD;

import app.im.proto.request.ConversationMessage;
import app.im.proto.request.MessagesInConversationBody;
import app.im.proto.request.ResponseBody;
import app.im.request.RequestItem;
import app.msg.index.ImDatabaseDao;

import im.task.ExecutorProvider;
import im.task.TaskExecutor;

import java.util.List;

public class GetMessagesByConversationHandler extends RequestBase {

    public GetMessagesByConversationHandler() {
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue());
    }

    @Override
    public void dispatch(RequestItem requestItem, final Runnable onFinish) {
        if(requestItem.isSuccess() && this.canHandle(requestItem)){
            ResponseBody responseBody = requestItem.response.body;
            final String conversationId = (String)requestItem.args[0];
            MessagesInConversationBody messagesInConversationBody = responseBody.messages_in_conversation_body;
            final List<ConversationMessage> remoteMessages = messagesInConversationBody.messages;
            final boolean hasMore = messagesInConversationBody.has_more;

            // executeOn with the single-thread executor orders this save after tasks already
            // queued there.
            TaskExecutor.executeOn(new SaveRemoteMessagesTask(this, remoteMessages, hasMore, conversationId),
                    new SaveMessagesCallback(this, conversationId), ExecutorProvider.getSingleThreadExecutor());
            // Reported once the save is queued, before it completes.
            ImDatabaseDao.buildMonitorEvent(requestItem, true).report();
        }else {
            ImDatabaseDao.buildMonitorEvent(requestItem, false).report();
        }
    }


    @Override
    public boolean canHandle(RequestItem item) {
        // True when the body and messages_in_conversation_body are present; the message list
        // inside may still be null.
        ResponseBody body = item.response.body;
        return !(body == null || body.messages_in_conversation_body == null);
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }
}
