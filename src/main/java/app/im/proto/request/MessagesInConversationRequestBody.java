package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessagesInConversationRequestBody), carried in
 * ImRequestBody.messages_in_conversation_body under tag 301. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MessagesInConversationRequestBody extends Message<MessagesInConversationRequestBody, MessagesInConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesInConversationRequestBody.class);

    public MessagesInConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public MessagesInConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesInConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MessagesInConversationRequestBody build() {
            return new MessagesInConversationRequestBody(buildUnknownFields());
        }
    }
}
