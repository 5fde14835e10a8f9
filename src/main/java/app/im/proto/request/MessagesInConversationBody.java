package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the GET_MESSAGES_BY_CONVERSATION command, carried in
 * ResponseBody.messages_in_conversation_body under tag 301: one page of the conversation's messages and
 * whether the server holds more beyond it (GetMessagesByConversationHandler stores the page).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class MessagesInConversationBody extends Message<MessagesInConversationBody, MessagesInConversationBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesInConversationBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesInConversationBody.class);

    public static final Boolean DEFAULT_HAS_MORE = false;

    @WireField(tag = 1, adapter = "app.im.proto.request.ConversationMessage#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ConversationMessage> messages;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean has_more;

    public MessagesInConversationBody(List<ConversationMessage> messages, Boolean has_more) {
        this(messages, has_more, ByteString.EMPTY);
    }

    public MessagesInConversationBody(List<ConversationMessage> messages, Boolean has_more, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.messages = Internal.immutableCopyOf("messages", messages);
        this.has_more = has_more;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.messages = Internal.copyOf("messages", messages);
        builder.has_more = has_more;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesInConversationBody, Builder> {
        public List<ConversationMessage> messages = Internal.newMutableList();
        public Boolean has_more;

        public Builder() {
        }

        public Builder messages(List<ConversationMessage> messages) {
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        @Override
        public MessagesInConversationBody build() {
            return new MessagesInConversationBody(messages, has_more, buildUnknownFields());
        }
    }
}
