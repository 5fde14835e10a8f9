package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConversationsCheckInfoRequestBody), carried in
 * ImRequestBody.get_conversations_checkinfo_body under tag 615. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetConversationsCheckInfoRequestBody extends Message<GetConversationsCheckInfoRequestBody, GetConversationsCheckInfoRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConversationsCheckInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConversationsCheckInfoRequestBody.class);

    public GetConversationsCheckInfoRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetConversationsCheckInfoRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConversationsCheckInfoRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetConversationsCheckInfoRequestBody build() {
            return new GetConversationsCheckInfoRequestBody(buildUnknownFields());
        }
    }
}
