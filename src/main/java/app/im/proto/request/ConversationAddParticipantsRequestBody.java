package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationAddParticipantsRequestBody), carried in
 * ImRequestBody.conversation_add_participants_body under tag 650. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationAddParticipantsRequestBody extends Message<ConversationAddParticipantsRequestBody, ConversationAddParticipantsRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationAddParticipantsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationAddParticipantsRequestBody.class);

    public ConversationAddParticipantsRequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationAddParticipantsRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationAddParticipantsRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationAddParticipantsRequestBody build() {
            return new ConversationAddParticipantsRequestBody(buildUnknownFields());
        }
    }
}
