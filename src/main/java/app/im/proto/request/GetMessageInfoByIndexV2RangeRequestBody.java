package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessageInfoByIndexV2RangeRequestBody), carried in
 * ImRequestBody.get_message_info_by_index_v2_range_body under tag 2041. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetMessageInfoByIndexV2RangeRequestBody extends Message<GetMessageInfoByIndexV2RangeRequestBody, GetMessageInfoByIndexV2RangeRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessageInfoByIndexV2RangeRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessageInfoByIndexV2RangeRequestBody.class);

    public GetMessageInfoByIndexV2RangeRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetMessageInfoByIndexV2RangeRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessageInfoByIndexV2RangeRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetMessageInfoByIndexV2RangeRequestBody build() {
            return new GetMessageInfoByIndexV2RangeRequestBody(buildUnknownFields());
        }
    }
}
