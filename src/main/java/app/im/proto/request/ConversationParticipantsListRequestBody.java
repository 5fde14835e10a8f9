package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationParticipantsListRequestBody), carried in
 * ImRequestBody.conversation_participants_body under tag 605. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationParticipantsListRequestBody extends Message<ConversationParticipantsListRequestBody, ConversationParticipantsListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationParticipantsListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationParticipantsListRequestBody.class);

    public ConversationParticipantsListRequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationParticipantsListRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationParticipantsListRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationParticipantsListRequestBody build() {
            return new ConversationParticipantsListRequestBody(buildUnknownFields());
        }
    }
}
