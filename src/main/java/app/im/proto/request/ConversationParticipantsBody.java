package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the CONVERSATION_PARTICIPANTS_LIST command, carried in
 * ResponseBody.conversation_participants_body under tag 605 (ParticipantsRequest reads participants_page).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ConversationParticipantsBody extends Message<ConversationParticipantsBody, ConversationParticipantsBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationParticipantsBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationParticipantsBody.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.ParticipantsPage#ADAPTER")
    public final ParticipantsPage participants_page;

    public ConversationParticipantsBody(ParticipantsPage participants_page) {
        this(participants_page, ByteString.EMPTY);
    }

    public ConversationParticipantsBody(ParticipantsPage participants_page, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.participants_page = participants_page;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.participants_page = participants_page;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationParticipantsBody, Builder> {
        public ParticipantsPage participants_page;

        public Builder() {
        }

        public Builder participants_page(ParticipantsPage participants_page) {
            this.participants_page = participants_page;
            return this;
        }

        @Override
        public ConversationParticipantsBody build() {
            return new ConversationParticipantsBody(participants_page, buildUnknownFields());
        }
    }
}
