package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DeleteConversationRequestBody), carried in
 * ImRequestBody.delete_conversation_body under tag 603: the conversation the user removes from the list. The server's
 * field numbers are not in the project; the fields are numbered 1.. in the order the sender sets them.
 */
public final class DeleteConversationRequestBody extends Message<DeleteConversationRequestBody, DeleteConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DeleteConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteConversationRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    public DeleteConversationRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeleteConversationRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;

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

        @Override
        public DeleteConversationRequestBody build() {
            return new DeleteConversationRequestBody(conversation_id, conversation_short_id, conversation_type, buildUnknownFields());
        }
    }
}
