package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkStrangerConversationReadRequestBody), carried in
 * ImRequestBody.mark_stranger_conversation_read_body under tag 1005: marks one stranger conversation read
 * (StrangerMarkReadHandler). The server's field numbers are not in the project; the fields are numbered 1.. in the
 * order written.
 */
public final class MarkStrangerConversationReadRequestBody extends Message<MarkStrangerConversationReadRequestBody, MarkStrangerConversationReadRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkStrangerConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkStrangerConversationReadRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conversation_short_id;

    public MarkStrangerConversationReadRequestBody() {
        this(null, null, ByteString.EMPTY);
    }

    public MarkStrangerConversationReadRequestBody(ByteString unknownFields) {
        this(null, null, unknownFields);
    }

    public MarkStrangerConversationReadRequestBody(String conversation_id, Long conversation_short_id, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conversation_short_id = conversation_short_id;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conversation_short_id = conversation_short_id;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkStrangerConversationReadRequestBody, Builder> {
        public String conversation_id;
        public Long conversation_short_id;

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

        @Override
        public MarkStrangerConversationReadRequestBody build() {
            return new MarkStrangerConversationReadRequestBody(conversation_id, conversation_short_id, buildUnknownFields());
        }
    }
}
