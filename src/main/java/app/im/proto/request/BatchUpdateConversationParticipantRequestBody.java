package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BatchUpdateConversationParticipantRequestBody), carried in
 * ImRequestBody.batch_update_conversation_participant_body under tag 656. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BatchUpdateConversationParticipantRequestBody extends Message<BatchUpdateConversationParticipantRequestBody, BatchUpdateConversationParticipantRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BatchUpdateConversationParticipantRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchUpdateConversationParticipantRequestBody.class);

    public BatchUpdateConversationParticipantRequestBody() {
        this(ByteString.EMPTY);
    }

    public BatchUpdateConversationParticipantRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchUpdateConversationParticipantRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BatchUpdateConversationParticipantRequestBody build() {
            return new BatchUpdateConversationParticipantRequestBody(buildUnknownFields());
        }
    }
}
