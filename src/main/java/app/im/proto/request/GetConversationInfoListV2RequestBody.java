package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody), carried in
 * ImRequestBody.get_conversation_info_list_v2_body under tag 610. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetConversationInfoListV2RequestBody extends Message<GetConversationInfoListV2RequestBody, GetConversationInfoListV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationInfoListV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationInfoListV2RequestBody.class);

    public GetConversationInfoListV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public GetConversationInfoListV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationInfoListV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetConversationInfoListV2RequestBody build() {
            return new GetConversationInfoListV2RequestBody(buildUnknownFields());
        }
    }
}
