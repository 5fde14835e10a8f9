package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessagesCheckInfoInConversationRequestBody), carried in
 * ImRequestBody.get_messages_checkinfo_in_conversation_body under tag 302. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetMessagesCheckInfoInConversationRequestBody extends Message<GetMessagesCheckInfoInConversationRequestBody, GetMessagesCheckInfoInConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessagesCheckInfoInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessagesCheckInfoInConversationRequestBody.class);

    public GetMessagesCheckInfoInConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetMessagesCheckInfoInConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessagesCheckInfoInConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetMessagesCheckInfoInConversationRequestBody build() {
            return new GetMessagesCheckInfoInConversationRequestBody(buildUnknownFields());
        }
    }
}
