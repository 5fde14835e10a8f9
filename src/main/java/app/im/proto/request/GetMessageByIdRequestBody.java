package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessageByIdRequestBody), carried in
 * ImRequestBody.get_message_by_id_body under tag 211. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetMessageByIdRequestBody extends Message<GetMessageByIdRequestBody, GetMessageByIdRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessageByIdRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessageByIdRequestBody.class);

    public GetMessageByIdRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetMessageByIdRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessageByIdRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetMessageByIdRequestBody build() {
            return new GetMessageByIdRequestBody(buildUnknownFields());
        }
    }
}
