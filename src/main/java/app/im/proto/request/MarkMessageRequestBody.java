package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkMessageRequestBody), carried in
 * ImRequestBody.mark_message_body under tag 2036. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MarkMessageRequestBody extends Message<MarkMessageRequestBody, MarkMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkMessageRequestBody.class);

    public MarkMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public MarkMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MarkMessageRequestBody build() {
            return new MarkMessageRequestBody(buildUnknownFields());
        }
    }
}
