package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.UpdateConversationParticipantRequestBody), carried in
 * ImRequestBody.update_conversation_participant_body under tag 655: one member of a conversation and the member type it
 * gets. The server's field numbers are not in the project; the fields are numbered 1.. in the order the sender sets them.
 */
public final class UpdateConversationParticipantRequestBody extends Message<UpdateConversationParticipantRequestBody, UpdateConversationParticipantRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UpdateConversationParticipantRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpdateConversationParticipantRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long member_uid;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer member_type;

    public UpdateConversationParticipantRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long member_uid, Integer member_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.member_uid = member_uid;
        this.member_type = member_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.member_uid = member_uid;
        builder.member_type = member_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UpdateConversationParticipantRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public Long member_uid;
        public Integer member_type;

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

        public Builder member_uid(Long member_uid) {
            this.member_uid = member_uid;
            return this;
        }

        public Builder member_type(Integer member_type) {
            this.member_type = member_type;
            return this;
        }

        @Override
        public UpdateConversationParticipantRequestBody build() {
            return new UpdateConversationParticipantRequestBody(conversation_id, conversation_short_id, conversation_type, member_uid, member_type, buildUnknownFields());
        }
    }
}
