package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationMessageSearchRequestBody), carried in
 * ImRequestBody.conversation_message_search_body under tag 2102. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationMessageSearchRequestBody extends Message<ConversationMessageSearchRequestBody, ConversationMessageSearchRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationMessageSearchRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationMessageSearchRequestBody.class);

    public ConversationMessageSearchRequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationMessageSearchRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationMessageSearchRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationMessageSearchRequestBody build() {
            return new ConversationMessageSearchRequestBody(buildUnknownFields());
        }
    }
}
