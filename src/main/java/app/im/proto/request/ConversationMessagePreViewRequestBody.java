package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationMessagePreViewRequestBody), carried in
 * ImRequestBody.conversation_message_pre_view_body under tag 2103. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationMessagePreViewRequestBody extends Message<ConversationMessagePreViewRequestBody, ConversationMessagePreViewRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationMessagePreViewRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationMessagePreViewRequestBody.class);

    public ConversationMessagePreViewRequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationMessagePreViewRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationMessagePreViewRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationMessagePreViewRequestBody build() {
            return new ConversationMessagePreViewRequestBody(buildUnknownFields());
        }
    }
}
