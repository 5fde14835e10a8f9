package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody), carried in
 * ImRequestBody.conversation_remove_participants_body under tag 651. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationRemoveParticipantsRequestBody extends Message<ConversationRemoveParticipantsRequestBody, ConversationRemoveParticipantsRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationRemoveParticipantsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationRemoveParticipantsRequestBody.class);

    public ConversationRemoveParticipantsRequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationRemoveParticipantsRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationRemoveParticipantsRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationRemoveParticipantsRequestBody build() {
            return new ConversationRemoveParticipantsRequestBody(buildUnknownFields());
        }
    }
}
