/*
 * Builds and sends a request for older messages in a conversation once a task has supplied an
 * anchor index. The anchor -1 means there is nothing to load: the result is reported to
 * ConfigHolder as null and no request goes out. Any other anchor is placed in a
 * MessagesInConversationRequestBody and sent through the stored loader.
 */
package app.conversation.sync;

import app.im.model.Conversation;
import app.im.proto.request.MessagesInConversationRequestBody;
import app.im.proto.request.ImRequestBody;
import com.bytedance.im.core.proto.MessageDirection;
import com.squareup.wire.internal.Internal;
import im.link.ConfigHolder;
import im.link.LinkLog;
import im.task.TaskCallback;

import java.util.List;
import java.util.Objects;

public class LoadHistoryCallbackHandler implements TaskCallback {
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

    @Override // im.task.TaskCallback
    public void onCallback(Object data) {
        // The callback data must be a Long. Another type throws ClassCastException, and null
        // throws on unboxing in the comparison below.
        Long startIndex2 = (Long) data;
        LinkLog.logDebug("LoadHistoryHandlerpull onCallback");
        // The sentinel -1 ends the load with a null result instead of a server request.
        if (startIndex2 == -1) {
            ConfigHolder.getInstance().onLoadHistoryResult(this.conversationId, null);
        } else {
            RequestBase handler = this.loader;
            Conversation conversation = this.conversation;
            long startIndex = startIndex2;
            List messages = this.messages;
            // Fails fast if no loader was supplied, before any request is built.
            Objects.requireNonNull(handler);
            MessagesInConversationRequestBody.Builder requestBuilder = new MessagesInConversationRequestBody.Builder();
            requestBuilder.conversation_id = conversation.getConversationId();
            requestBuilder.conversation_short_id = conversation.getConversationShortId();
            requestBuilder.conversation_type = conversation.getConversationType();
            // Pages backwards from the anchor. For example, anchor 120 asks for messages older
            // than position 120 in this conversation.
            requestBuilder.direction = MessageDirection.OLDER;
            requestBuilder.anchor_index = startIndex;
            // The message list is optional. When it is given, any null element throws before the
            // request is built.
            if (messages != null) {
                Internal.checkElementsNotNull(messages);
                requestBuilder.messages = messages;
            }
            MessagesInConversationRequestBody request = requestBuilder.build();
            ImRequestBody.ImRequestBodyBuilder bodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
            bodyBuilder.messagesInConversationBody = request;
            ImRequestBody body = bodyBuilder.build();
            // The request is routed by the conversation's inbox type and tagged with its
            // conversation id.
            handler.send(conversation.getInboxType(), body, null, conversation.getConversationId());
        }
    }
}
