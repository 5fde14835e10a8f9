package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BatchMarkConversationReadRequestBody), carried in
 * ImRequestBody.batch_mark_read_body under tag 613. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BatchMarkConversationReadRequestBody extends Message<BatchMarkConversationReadRequestBody, BatchMarkConversationReadRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BatchMarkConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchMarkConversationReadRequestBody.class);

    public BatchMarkConversationReadRequestBody() {
        this(ByteString.EMPTY);
    }

    public BatchMarkConversationReadRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchMarkConversationReadRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BatchMarkConversationReadRequestBody build() {
            return new BatchMarkConversationReadRequestBody(buildUnknownFields());
        }
    }
}
