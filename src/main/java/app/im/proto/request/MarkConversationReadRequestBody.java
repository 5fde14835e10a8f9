package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkConversationReadRequestBody), carried in
 * ImRequestBody.mark_conversation_read_body under tag 604: tells the server how far the user has read a conversation (its read
 * index, v2 read index, read badge count and the unread count left), and the server id of the last read message
 * when the sender knows it (ReadSyncContext sends it after a local mark-read). The server's field numbers are not
 * in the project; the fields are numbered 1.. in the order written.
 */
public final class MarkConversationReadRequestBody extends Message<MarkConversationReadRequestBody, MarkConversationReadRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkConversationReadRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long read_message_index;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long read_message_index_v2;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long read_badge_count;

    @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conv_unread_count;

    @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long read_server_message_id;

    public MarkConversationReadRequestBody() {
        this(null, null, null, null, null, null, null, null, ByteString.EMPTY);
    }

    public MarkConversationReadRequestBody(ByteString unknownFields) {
        this(null, null, null, null, null, null, null, null, unknownFields);
    }

    public MarkConversationReadRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type,
                                           Long read_message_index, Long read_message_index_v2, Long read_badge_count,
                                           Long conv_unread_count, Long read_server_message_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
        this.conversation_type = conversation_type;
        this.read_message_index = read_message_index;
        this.read_message_index_v2 = read_message_index_v2;
        this.read_badge_count = read_badge_count;
        this.conv_unread_count = conv_unread_count;
        this.read_server_message_id = read_server_message_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.conversation_type = conversation_type;
        builder.read_message_index = read_message_index;
        builder.read_message_index_v2 = read_message_index_v2;
        builder.read_badge_count = read_badge_count;
        builder.conv_unread_count = conv_unread_count;
        builder.read_server_message_id = read_server_message_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkConversationReadRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;
        public Integer conversation_type;
        public Long read_message_index;
        public Long read_message_index_v2;
        public Long read_badge_count;
        public Long conv_unread_count;
        public Long read_server_message_id;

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

        public Builder read_message_index(Long read_message_index) {
            this.read_message_index = read_message_index;
            return this;
        }

        public Builder read_message_index_v2(Long read_message_index_v2) {
            this.read_message_index_v2 = read_message_index_v2;
            return this;
        }

        public Builder read_badge_count(Long read_badge_count) {
            this.read_badge_count = read_badge_count;
            return this;
        }

        public Builder conv_unread_count(Long conv_unread_count) {
            this.conv_unread_count = conv_unread_count;
            return this;
        }

        public Builder read_server_message_id(Long read_server_message_id) {
            this.read_server_message_id = read_server_message_id;
            return this;
        }

        @Override
        public MarkConversationReadRequestBody build() {
            return new MarkConversationReadRequestBody(conversation_id, conversation_short_id, conversation_type, read_message_index,
                    read_message_index_v2, read_badge_count, conv_unread_count, read_server_message_id, buildUnknownFields());
        }
    }
}
