package app.conversation.sync;

import app.im.model.Conversation;
import app.im.proto.request.GetMessagesRequest;
import app.im.proto.request.ImRequestBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.squareup.wire.internal.Internal;
import im.link.ConfigHolder;
import im.link.LinkLog;
import im.task.Callback2;

import java.util.List;
import java.util.Objects;

public class LoadHistoryCallbackHandler implements Callback2 {
    public final GetMessagesByConversationHandler loader;
    public final String conversationId;
    public final Conversation conversation;
    public final List messages;

    public LoadHistoryCallbackHandler(GetMessagesByConversationHandler getMessagesByConversationHandler,
                               String str, Conversation cVar, List list) {
        this.loader = getMessagesByConversationHandler;
        this.conversationId = str;
        this.conversation = cVar;
        this.messages = list;
    }

    @Override // im.task.Callback2
    public void onCallback(Object data) {
        Long startIndex2 = (Long) data;
        LinkLog.logDebug("LoadHistoryHandlerpull onCallback");
        // Unboxed for the comparison, so null data throws. -1 means nothing to load: the result is
        // reported as null and no request is sent.
        if (startIndex2 == -1) {
            ConfigHolder.getInstance().onLoadHistoryResult(this.conversationId, null);
        } else {
            BaseMessageHandler handler = this.loader;
            Conversation conversation = this.conversation;
            long startIndex = startIndex2;
            List messages = this.messages;
            // Throws NullPointerException if no loader was given, before any request is built.
            Objects.requireNonNull(handler);
            GetMessagesRequest.Builder requestBuilder = new GetMessagesRequest.Builder();
            requestBuilder.conversation_id = conversation.getConversationId();
            requestBuilder.conversation_short_id = conversation.getConversationShortId();
            requestBuilder.conversation_type = conversation.getConversationType();
            // Asks for messages older than the anchor index, paging history backwards.
            requestBuilder.direction = MessageDirection.OLDER;
            requestBuilder.anchor_index = startIndex;
            // The list is optional; Wire rejects it if any element is null.
            if (messages != null) {
                Internal.checkElementsNotNull(messages);
                requestBuilder.messages = messages;
            }
            GetMessagesRequest request = requestBuilder.build();
            ImRequestBody.Builder bodyBuilder = new ImRequestBody.Builder();
            bodyBuilder.get_messages_body = request;
            ImRequestBody body = bodyBuilder.build();
            // Sent on the conversation's inbox, keyed by its conversation id.
            handler.send(conversation.getInboxType(), body, null, conversation.getConversationId());
        }
    }
}
