package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetMessagesByIdListRequestBody), carried in
 * ImRequestBody.get_messages_by_server_id_list_body under tag 212. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetMessagesByIdListRequestBody extends Message<GetMessagesByIdListRequestBody, GetMessagesByIdListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetMessagesByIdListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetMessagesByIdListRequestBody.class);

    public GetMessagesByIdListRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetMessagesByIdListRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetMessagesByIdListRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetMessagesByIdListRequestBody build() {
            return new GetMessagesByIdListRequestBody(buildUnknownFields());
        }
    }
}
