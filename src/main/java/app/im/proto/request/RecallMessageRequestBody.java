package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.RecallMessageRequestBody), carried in
 * ImRequestBody.recall_message_body under tag 702. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class RecallMessageRequestBody extends Message<RecallMessageRequestBody, RecallMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<RecallMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(RecallMessageRequestBody.class);

    public RecallMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public RecallMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<RecallMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public RecallMessageRequestBody build() {
            return new RecallMessageRequestBody(buildUnknownFields());
        }
    }
}
