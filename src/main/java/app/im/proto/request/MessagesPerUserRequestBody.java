package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessagesPerUserRequestBody), carried in
 * ImRequestBody.messages_per_user_body under tag 200. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MessagesPerUserRequestBody extends Message<MessagesPerUserRequestBody, MessagesPerUserRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesPerUserRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesPerUserRequestBody.class);

    public MessagesPerUserRequestBody() {
        this(ByteString.EMPTY);
    }

    public MessagesPerUserRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesPerUserRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MessagesPerUserRequestBody build() {
            return new MessagesPerUserRequestBody(buildUnknownFields());
        }
    }
}
