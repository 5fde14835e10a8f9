package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ClientBatchACKRequestBody), carried in
 * ImRequestBody.client_batch_ack_body under tag 2057. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ClientBatchACKRequestBody extends Message<ClientBatchACKRequestBody, ClientBatchACKRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ClientBatchACKRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ClientBatchACKRequestBody.class);

    public ClientBatchACKRequestBody() {
        this(ByteString.EMPTY);
    }

    public ClientBatchACKRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ClientBatchACKRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ClientBatchACKRequestBody build() {
            return new ClientBatchACKRequestBody(buildUnknownFields());
        }
    }
}
