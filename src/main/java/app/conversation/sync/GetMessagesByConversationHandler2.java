/*
 * Handles the response to a get-messages-by-conversation request. When the request succeeded and
 * carries a messages body, it passes the messages, the has-more flag and the conversation id to a
 * save task on the default executor. It then reports a monitor event marked success. Otherwise it
 * reports the event marked failure.
 */
package app.conversation.sync;

import com.bytedance.im.core.proto.IMCMD;

import app.im.proto.request.ConversationMessage;
import app.im.proto.request.MessagesInConversationBody;
import app.im.request.RequestItem;
import app.msg.index.ImDatabaseDao;

import im.task.ExecutorProvider;
import im.task.TaskExecutor;

import java.util.List;

public class GetMessagesByConversationHandler2 extends RequestBase {

    public GetMessagesByConversationHandler2(){
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue());
    }

    @Override
    public boolean requiresResponse(){
        return true;
    }

    @Override
    public boolean canHandle(RequestItem item) {
        // Only the presence of the messages body is checked here. Whether the request succeeded is
        // checked separately by callers, such as the dispatch task.
        return item.response.body != null
                && item.response.body.messages_in_conversation_body != null;
    }

    @Override
    public void dispatch(RequestItem item, Runnable loadAfter){

        if(item.isSuccess() && item.response.body != null
                && item.response.body.messages_in_conversation_body != null) {
            // The first request argument must be the conversation id string; any other type throws
            // ClassCastException here.
            String conversationId = (String)item.args[0];
            MessagesInConversationBody body = item.response.body.messages_in_conversation_body;
            List<ConversationMessage> messages = body.messages;
            boolean hasMore = body.has_more;

            SaveRemoteMessagesTask runnable = new SaveRemoteMessagesTask(this, messages, hasMore, conversationId);
            // Saving runs asynchronously, so the success event below is reported before the
            // messages are stored.
            TaskExecutor.executeOn(runnable, new SaveMessagesCallback(this, conversationId), ExecutorProvider.getDefaultExecutor());

            ImDatabaseDao.buildMonitorEvent(item,true).report();
            return;
        }
        ImDatabaseDao.buildMonitorEvent(item,false).report();
    }

}
