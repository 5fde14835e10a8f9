package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.CreateConversationV2RequestBody), carried in
 * ImRequestBody.create_conversation_v2_body under tag 609. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class CreateConversationV2RequestBody extends Message<CreateConversationV2RequestBody, CreateConversationV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<CreateConversationV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(CreateConversationV2RequestBody.class);

    public CreateConversationV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public CreateConversationV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<CreateConversationV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public CreateConversationV2RequestBody build() {
            return new CreateConversationV2RequestBody(buildUnknownFields());
        }
    }
}
