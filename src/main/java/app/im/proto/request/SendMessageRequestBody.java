package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.SendMessageRequestBody), carried in
 * ImRequestBody.send_message_body under tag 100. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class SendMessageRequestBody extends Message<SendMessageRequestBody, SendMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SendMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendMessageRequestBody.class);

    public SendMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public SendMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SendMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public SendMessageRequestBody build() {
            return new SendMessageRequestBody(buildUnknownFields());
        }
    }
}
