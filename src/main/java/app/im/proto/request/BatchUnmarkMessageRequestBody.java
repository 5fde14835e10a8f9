package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BatchUnmarkMessageRequestBody), carried in
 * ImRequestBody.batch_unmark_message under tag 2056. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BatchUnmarkMessageRequestBody extends Message<BatchUnmarkMessageRequestBody, BatchUnmarkMessageRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BatchUnmarkMessageRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUnmarkMessageRequestBody.class);

    public BatchUnmarkMessageRequestBody() {
        this(ByteString.EMPTY);
    }

    public BatchUnmarkMessageRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchUnmarkMessageRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BatchUnmarkMessageRequestBody build() {
            return new BatchUnmarkMessageRequestBody(buildUnknownFields());
        }
    }
}
