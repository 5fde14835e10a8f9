package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessagesPerUserInitV2RequestBody), carried in
 * ImRequestBody.messages_per_user_init_v2_body under tag 203. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MessagesPerUserInitV2RequestBody extends Message<MessagesPerUserInitV2RequestBody, MessagesPerUserInitV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesPerUserInitV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesPerUserInitV2RequestBody.class);

    public MessagesPerUserInitV2RequestBody() {
        this(ByteString.EMPTY);
    }

    public MessagesPerUserInitV2RequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesPerUserInitV2RequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MessagesPerUserInitV2RequestBody build() {
            return new MessagesPerUserInitV2RequestBody(buildUnknownFields());
        }
    }
}
