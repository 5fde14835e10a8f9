package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetCmdMessageReqBody), carried in
 * ImRequestBody.get_cmd_message_body under tag 2040. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetCmdMessageReqBody extends Message<GetCmdMessageReqBody, GetCmdMessageReqBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetCmdMessageReqBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetCmdMessageReqBody.class);

    public GetCmdMessageReqBody() {
        this(ByteString.EMPTY);
    }

    public GetCmdMessageReqBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetCmdMessageReqBody, Builder> {
        public Builder() {
        }

        @Override
        public GetCmdMessageReqBody build() {
            return new GetCmdMessageReqBody(buildUnknownFields());
        }
    }
}
