package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.CheckMessagePerUserRequestBody), carried in
 * ImRequestBody.check_messages_per_user_body under tag 210. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class CheckMessagePerUserRequestBody extends Message<CheckMessagePerUserRequestBody, CheckMessagePerUserRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<CheckMessagePerUserRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(CheckMessagePerUserRequestBody.class);

    public CheckMessagePerUserRequestBody() {
        this(ByteString.EMPTY);
    }

    public CheckMessagePerUserRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<CheckMessagePerUserRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public CheckMessagePerUserRequestBody build() {
            return new CheckMessagePerUserRequestBody(buildUnknownFields());
        }
    }
}
