package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.UpdateConversationParticipantRequestBody), carried in
 * ImRequestBody.update_conversation_participant_body under tag 655. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class UpdateConversationParticipantRequestBody extends Message<UpdateConversationParticipantRequestBody, UpdateConversationParticipantRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UpdateConversationParticipantRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpdateConversationParticipantRequestBody.class);

    public UpdateConversationParticipantRequestBody() {
        this(ByteString.EMPTY);
    }

    public UpdateConversationParticipantRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UpdateConversationParticipantRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public UpdateConversationParticipantRequestBody build() {
            return new UpdateConversationParticipantRequestBody(buildUnknownFields());
        }
    }
}
