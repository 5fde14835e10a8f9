package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationParticipantsListRequestBody), carried in
 * ImRequestBody.conversation_participants_body under tag 605: the conversation whose participants are asked
 * for, from cursor on (ParticipantsRequest).
 * The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class ConversationParticipantsListRequestBody extends Message<ConversationParticipantsListRequestBody, ConversationParticipantsListRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationParticipantsListRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationParticipantsListRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long cursor;

    public ConversationParticipantsListRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long cursor) {
        this(conversation_id, conversation_short_id, conversation_type, cursor, ByteString.EMPTY);
    }

    public ConversationParticipantsListRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long cursor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.cursor = cursor;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.cursor = cursor;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationParticipantsListRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public Long cursor;

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            this.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder cursor(Long cursor) {
            this.cursor = cursor;
            return this;
        }

        @Override
        public ConversationParticipantsListRequestBody build() {
            return new ConversationParticipantsListRequestBody(conversation_id, conversation_short_id, conversation_type, cursor, buildUnknownFields());
        }
    }
}
