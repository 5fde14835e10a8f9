package app.im.proto.request;

import com.bytedance.im.core.proto.MessageDirection;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessagesInConversationRequestBody), carried in
 * ImRequestBody.messages_in_conversation_body under tag 301: asks for a page of a conversation's messages from
 * anchor_index in the given direction (LoadHistoryCallbackHandler pages history backwards). messages: the server
 * message ids the client already holds, optional. The server's field numbers are not in the project; the fields are
 * numbered 1.. in the order written.
 */
public final class MessagesInConversationRequestBody extends Message<MessagesInConversationRequestBody, MessagesInConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesInConversationRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.MessageDirection#ADAPTER")
    public final MessageDirection direction;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long anchor_index;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
    public final List<Long> messages;

    public MessagesInConversationRequestBody() {
        this(null, null, null, null, null, null, ByteString.EMPTY);
    }

    public MessagesInConversationRequestBody(ByteString unknownFields) {
        this(null, null, null, null, null, null, unknownFields);
    }

    public MessagesInConversationRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type,
                                             MessageDirection direction, Long anchor_index, List<Long> messages, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.direction = direction;
        this.anchor_index = anchor_index;
        this.messages = Internal.immutableCopyOf("messages", messages != null ? messages : Internal.<Long>newMutableList());
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.direction = direction;
        builder.anchor_index = anchor_index;
        builder.messages = Internal.copyOf("messages", messages);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesInConversationRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public MessageDirection direction;
        public Long anchor_index;
        public List<Long> messages = Internal.newMutableList();

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder direction(MessageDirection direction) {
            this.direction = direction;
            return this;
        }

        public Builder anchor_index(Long anchor_index) {
            this.anchor_index = anchor_index;
            return this;
        }

        public Builder messages(List<Long> messages) {
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        @Override
        public MessagesInConversationRequestBody build() {
            return new MessagesInConversationRequestBody(conversation_id, conversation_short_id, conversation_type, direction,
                    anchor_index, messages, buildUnknownFields());
        }
    }
}
