package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetUserConversationListRequestBody), carried in
 * ImRequestBody.get_conversation_list_body under tag 2006. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetUserConversationListRequestBody extends Message<GetUserConversationListRequestBody, GetUserConversationListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetUserConversationListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetUserConversationListRequestBody.class);

    public GetUserConversationListRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetUserConversationListRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetUserConversationListRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetUserConversationListRequestBody build() {
            return new GetUserConversationListRequestBody(buildUnknownFields());
        }
    }
}
