package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetRecentMessageReqBody), carried in
 * ImRequestBody.get_recent_message_body under tag 2039. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetRecentMessageReqBody extends Message<GetRecentMessageReqBody, GetRecentMessageReqBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetRecentMessageReqBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetRecentMessageReqBody.class);

    public GetRecentMessageReqBody() {
        this(ByteString.EMPTY);
    }

    public GetRecentMessageReqBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetRecentMessageReqBody, Builder> {
        public Builder() {
        }

        @Override
        public GetRecentMessageReqBody build() {
            return new GetRecentMessageReqBody(buildUnknownFields());
        }
    }
}
