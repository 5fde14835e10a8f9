package app.conversation.sync;

import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.ConversationListener2;
import app.im.model.ConversationManager;
import app.im.model.ConversationMapListener;
import app.im.model.IMError;
import app.im.proto.request.DeleteConversationRequestBody;
import app.im.proto.request.ImRequestBody;
import app.im.request.RequestItem;
import com.bytedance.im.core.proto.IMCMD;

/**
 * Deletes one conversation from the user's list: it is handed the conversation (see
 * ConversationManager.getConversationAsync), sends the delete and, once the server agrees, drops
 * the conversation from the cache and reports its id. forceQuery sends the delete by id even when
 * the conversation is neither cached nor stored.
 */
public class DeleteConversationRequest extends RequestBase<String> implements Listener<Conversation> {
    private final String conversationId;
    private final boolean forceQuery;

    public DeleteConversationRequest(Listener<String> listener, String conversationId, boolean forceQuery) {
        super(IMCMD.MARK_CONVERSATION_DELETE.getValue(), listener);
        this.conversationId = conversationId;
        this.forceQuery = forceQuery;
    }

    @Override
    public void onEvent(Conversation conversation) {
        if (conversation == null && !forceQuery) {
            handleResult(RequestItem.fromStatus(-3001));
            return;
        }
        DeleteConversationRequestBody.Builder delete = new DeleteConversationRequestBody.Builder();
        delete.conversation_id = conversationId;
        int inboxType = 0;
        if (conversation != null) {
            delete.conversation_short_id = conversation.getConversationShortId();
            delete.conversation_type = conversation.getConversationType();
            inboxType = conversation.getInboxType();
        }
        ImRequestBody.ImRequestBodyBuilder body = new ImRequestBody.ImRequestBodyBuilder();
        body.deleteConversationBody = delete.build();
        send(inboxType, body.build(), null, conversationId);
    }

    @Override
    public void onResult(IMError error) {
        if (listener != null) {
            listener.onResult(error);
        }
    }

    @Override
    public boolean canHandle(RequestItem item) {
        return true;
    }

    @Override
    public void dispatch(RequestItem item, Runnable next) {
        if (item.isSuccess()) {
            Conversation removed = ConversationManager.getInstance().conversationMap.remove(conversationId);
            if (removed != null) {
                for (ConversationMapListener observer : ConversationManager.getInstance().observers) {
                    observer.onItemRemoved(removed);
                }
            }
            if (listener != null) {
                listener.onEvent(conversationId);
            }
        } else {
            handleResult(item);
        }
        next.run();
    }
}
