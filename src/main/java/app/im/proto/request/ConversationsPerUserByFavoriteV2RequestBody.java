package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationsPerUserByFavoriteV2RequestBody), carried in
 * ImRequestBody.get_conversation_info_list_by_favorite_v2_body under tag 611. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationsPerUserByFavoriteV2RequestBody extends Message<ConversationsPerUserByFavoriteV2RequestBody, ConversationsPerUserByFavoriteV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationsPerUserByFavoriteV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationsPerUserByFavoriteV2RequestBody.class);

    public ConversationsPerUserByFavoriteV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationsPerUserByFavoriteV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationsPerUserByFavoriteV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationsPerUserByFavoriteV2RequestBody build() {
            return new ConversationsPerUserByFavoriteV2RequestBody(buildUnknownFields());
        }
    }
}
