package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BlockMembersRequestBody), carried in
 * ImRequestBody.block_members_body under tag 2019. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BlockMembersRequestBody extends Message<BlockMembersRequestBody, BlockMembersRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BlockMembersRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BlockMembersRequestBody.class);

    public BlockMembersRequestBody() {
        this(ByteString.EMPTY);
    }

    public BlockMembersRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BlockMembersRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BlockMembersRequestBody build() {
            return new BlockMembersRequestBody(buildUnknownFields());
        }
    }
}
