package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetStrangerConversationListRequestBody), carried in
 * ImRequestBody.get_stranger_conversation_body under tag 1000. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetStrangerConversationListRequestBody extends Message<GetStrangerConversationListRequestBody, GetStrangerConversationListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetStrangerConversationListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetStrangerConversationListRequestBody.class);

    public GetStrangerConversationListRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetStrangerConversationListRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetStrangerConversationListRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetStrangerConversationListRequestBody build() {
            return new GetStrangerConversationListRequestBody(buildUnknownFields());
        }
    }
}
