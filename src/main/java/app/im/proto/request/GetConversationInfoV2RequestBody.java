package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationInfoV2RequestBody), carried in
 * ImRequestBody.get_conversation_info_v2_body under tag 608. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetConversationInfoV2RequestBody extends Message<GetConversationInfoV2RequestBody, GetConversationInfoV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationInfoV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoV2RequestBody.class);

    public GetConversationInfoV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public GetConversationInfoV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationInfoV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetConversationInfoV2RequestBody build() {
            return new GetConversationInfoV2RequestBody(buildUnknownFields());
        }
    }
}
