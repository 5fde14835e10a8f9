package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BlockConversationRequestBody), carried in
 * ImRequestBody.block_conversation_body under tag 2020. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BlockConversationRequestBody extends Message<BlockConversationRequestBody, BlockConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BlockConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BlockConversationRequestBody.class);

    public BlockConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public BlockConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BlockConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BlockConversationRequestBody build() {
            return new BlockConversationRequestBody(buildUnknownFields());
        }
    }
}
