package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message: one page of a conversation's participants (ConversationInfoItem
 * .first_page_participants, ConversationParticipantsBody.participants_page); has_more with cursor asks for the
 * next page (ParticipantsRequest.fetchParticipantsPage).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ParticipantsPage extends Message<ParticipantsPage, ParticipantsPage.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ParticipantsPage> ADAPTER = ProtoAdapter.newMessageAdapter(ParticipantsPage.class);

    @WireField(tag = 1, adapter = "app.im.proto.request.MemberProto#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MemberProto> participants;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean has_more;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long cursor;

    public ParticipantsPage(List<MemberProto> participants, Boolean has_more, Long cursor) {
        this(participants, has_more, cursor, ByteString.EMPTY);
    }

    public ParticipantsPage(List<MemberProto> participants, Boolean has_more, Long cursor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.participants = Internal.immutableCopyOf("participants", participants);
        this.has_more = has_more;
        this.cursor = cursor;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.participants = Internal.copyOf("participants", participants);
        builder.has_more = has_more;
        builder.cursor = cursor;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ParticipantsPage, Builder> {
        public List<MemberProto> participants = Internal.newMutableList();
        public Boolean has_more;
        public Long cursor;

        public Builder() {
        }

        public Builder participants(List<MemberProto> participants) {
            Internal.checkElementsNotNull(participants);
            this.participants = participants;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        public Builder cursor(Long cursor) {
            this.cursor = cursor;
            return this;
        }

        @Override
        public ParticipantsPage build() {
            return new ParticipantsPage(participants, has_more, cursor, buildUnknownFields());
        }
    }
}
