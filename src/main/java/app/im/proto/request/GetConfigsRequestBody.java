package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.GetConfigsRequestBody), carried in
 * ImRequestBody.get_configs_body under tag 2017. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class GetConfigsRequestBody extends Message<GetConfigsRequestBody, GetConfigsRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<GetConfigsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(GetConfigsRequestBody.class);

    public GetConfigsRequestBody() {
        this(ByteString.EMPTY);
    }

    public GetConfigsRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<GetConfigsRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public GetConfigsRequestBody build() {
            return new GetConfigsRequestBody(buildUnknownFields());
        }
    }
}
