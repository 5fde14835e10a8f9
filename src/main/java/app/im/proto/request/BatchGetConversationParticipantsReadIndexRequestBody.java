package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.BatchGetConversationParticipantsReadIndexRequestBody), carried in
 * ImRequestBody.batch_get_conversation_participants_readindex under tag 2038. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class BatchGetConversationParticipantsReadIndexRequestBody extends Message<BatchGetConversationParticipantsReadIndexRequestBody, BatchGetConversationParticipantsReadIndexRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<BatchGetConversationParticipantsReadIndexRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(BatchGetConversationParticipantsReadIndexRequestBody.class);

    public BatchGetConversationParticipantsReadIndexRequestBody() {
        this(ByteString.EMPTY);
    }

    public BatchGetConversationParticipantsReadIndexRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BatchGetConversationParticipantsReadIndexRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public BatchGetConversationParticipantsReadIndexRequestBody build() {
            return new BatchGetConversationParticipantsReadIndexRequestBody(buildUnknownFields());
        }
    }
}
