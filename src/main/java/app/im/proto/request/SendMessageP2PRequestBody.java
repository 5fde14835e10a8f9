package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.SendMessageP2PRequestBody), carried in
 * ImRequestBody.send_message_p2p_body under tag 2031. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class SendMessageP2PRequestBody extends Message<SendMessageP2PRequestBody, SendMessageP2PRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SendMessageP2PRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendMessageP2PRequestBody.class);

    public SendMessageP2PRequestBody() {
        this(ByteString.EMPTY);
    }

    public SendMessageP2PRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SendMessageP2PRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public SendMessageP2PRequestBody build() {
            return new SendMessageP2PRequestBody(buildUnknownFields());
        }
    }
}
