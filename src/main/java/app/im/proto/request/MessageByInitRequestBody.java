package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessageByInitRequestBody), carried in
 * ImRequestBody.message_by_init under tag 2043. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MessageByInitRequestBody extends Message<MessageByInitRequestBody, MessageByInitRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessageByInitRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessageByInitRequestBody.class);

    public MessageByInitRequestBody() {
        this(ByteString.EMPTY);
    }

    public MessageByInitRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessageByInitRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MessageByInitRequestBody build() {
            return new MessageByInitRequestBody(buildUnknownFields());
        }
    }
}
