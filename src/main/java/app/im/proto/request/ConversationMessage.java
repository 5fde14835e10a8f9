package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: one message of a conversation as the server hands it out. Only the
 * field ImDatabaseDao reads is written (message_type, MessageType's numbers); the other users'
 * fields are added with them. The server's field number is not in the project; it is written
 * under 1.
 */
public final class ConversationMessage extends Message<ConversationMessage, ConversationMessage.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationMessage> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationMessage.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer message_type;

    public ConversationMessage(Integer message_type) {
        this(message_type, ByteString.EMPTY);
    }

    public ConversationMessage(Integer message_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.message_type = message_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.message_type = message_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationMessage, Builder> {
        public Integer message_type;

        public Builder() {
        }

        public Builder message_type(Integer message_type) {
            this.message_type = message_type;
            return this;
        }

        @Override
        public ConversationMessage build() {
            return new ConversationMessage(message_type, buildUnknownFields());
        }
    }
}
