package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.SendMessageRequestBody), carried in
 * ImRequestBody.send_message_body under tag 100. The project reads only client_message_id (the client's uuid of
 * the message, RequestItem.getClientMessageId); its server field number is not in the project, so it is written
 * under 1. Other fields pass through the runtime adapter as unknown fields; a sender that sets them adds them here.
 */
public final class SendMessageRequestBody extends Message<SendMessageRequestBody, SendMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SendMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendMessageRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String client_message_id;

    public SendMessageRequestBody(String client_message_id) {
        this(client_message_id, ByteString.EMPTY);
    }

    public SendMessageRequestBody(String client_message_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.client_message_id = client_message_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.client_message_id = client_message_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SendMessageRequestBody, Builder> {
        public String client_message_id;

        public Builder() {
        }

        public Builder client_message_id(String client_message_id) {
            this.client_message_id = client_message_id;
            return this;
        }

        @Override
        public SendMessageRequestBody build() {
            return new SendMessageRequestBody(client_message_id, buildUnknownFields());
        }
    }
}
