package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationsPerUserByTopV2RequestBody), carried in
 * ImRequestBody.get_conversation_info_list_by_top_v2_body under tag 612. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationsPerUserByTopV2RequestBody extends Message<ConversationsPerUserByTopV2RequestBody, ConversationsPerUserByTopV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationsPerUserByTopV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationsPerUserByTopV2RequestBody.class);

    public ConversationsPerUserByTopV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationsPerUserByTopV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationsPerUserByTopV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationsPerUserByTopV2RequestBody build() {
            return new ConversationsPerUserByTopV2RequestBody(buildUnknownFields());
        }
    }
}
