package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.PullMarkMessageRequestBody), carried in
 * ImRequestBody.pull_mark_message_body under tag 2037. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class PullMarkMessageRequestBody extends Message<PullMarkMessageRequestBody, PullMarkMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<PullMarkMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(PullMarkMessageRequestBody.class);

    public PullMarkMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public PullMarkMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PullMarkMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public PullMarkMessageRequestBody build() {
            return new PullMarkMessageRequestBody(buildUnknownFields());
        }
    }
}
