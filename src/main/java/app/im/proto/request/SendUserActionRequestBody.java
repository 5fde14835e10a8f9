package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.SendUserActionRequestBody), carried in
 * ImRequestBody.send_user_action_body under tag 410. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class SendUserActionRequestBody extends Message<SendUserActionRequestBody, SendUserActionRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SendUserActionRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SendUserActionRequestBody.class);

    public SendUserActionRequestBody() {
        this(ByteString.EMPTY);
    }

    public SendUserActionRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SendUserActionRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public SendUserActionRequestBody build() {
            return new SendUserActionRequestBody(buildUnknownFields());
        }
    }
}
