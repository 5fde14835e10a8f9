package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ClientACKRequestBody), carried in
 * ImRequestBody.client_ack_body under tag 2010. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ClientACKRequestBody extends Message<ClientACKRequestBody, ClientACKRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ClientACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientACKRequestBody.class);

    public ClientACKRequestBody() {
        this(ByteString.EMPTY);
    }

    public ClientACKRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientACKRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ClientACKRequestBody build() {
            return new ClientACKRequestBody(buildUnknownFields());
        }
    }
}
