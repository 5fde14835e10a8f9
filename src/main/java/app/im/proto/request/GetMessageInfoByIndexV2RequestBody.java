package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessageInfoByIndexV2RequestBody), carried in
 * ImRequestBody.get_message_info_by_index_v2_body under tag 2035. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetMessageInfoByIndexV2RequestBody extends Message<GetMessageInfoByIndexV2RequestBody, GetMessageInfoByIndexV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessageInfoByIndexV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessageInfoByIndexV2RequestBody.class);

    public GetMessageInfoByIndexV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public GetMessageInfoByIndexV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessageInfoByIndexV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetMessageInfoByIndexV2RequestBody build() {
            return new GetMessageInfoByIndexV2RequestBody(buildUnknownFields());
        }
    }
}
