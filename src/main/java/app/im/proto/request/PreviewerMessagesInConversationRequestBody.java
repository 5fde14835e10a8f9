package app.im.proto.request;

import com.bytedance.im.core.proto.MessageDirection;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody), carried in
 * ImRequestBody.previewer_messages_in_conversation_body under tag 2044: a previewer (not a member) asks for a page of a
 * conversation's messages from start_index in the given direction, at most limit of them, leaving out the index ranges it
 * holds. The server's field numbers are not in the project; the fields are numbered 1.. in the order written.
 */
public final class PreviewerMessagesInConversationRequestBody extends Message<PreviewerMessagesInConversationRequestBody, PreviewerMessagesInConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<PreviewerMessagesInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerMessagesInConversationRequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String conversation_id;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long conv_short_id;

    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer conversation_type;

    @WireField(tag = 4, adapter = "com.bytedance.im.core.proto.MessageDirection#ADAPTER")
    public final MessageDirection direction;

    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long start_index;

    @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer limit;

    @WireField(tag = 7, adapter = "app.im.proto.request.MessageIndexRange#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MessageIndexRange> ranges;

    public PreviewerMessagesInConversationRequestBody() {
        this(null, null, null, null, null, null, null, ByteString.EMPTY);
    }

    public PreviewerMessagesInConversationRequestBody(ByteString unknownFields) {
        this(null, null, null, null, null, null, null, unknownFields);
    }

    public PreviewerMessagesInConversationRequestBody(String conversation_id, Long conv_short_id, Integer conversation_type,
            MessageDirection direction, Long start_index, Integer limit, List<MessageIndexRange> ranges, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.conversation_id = conversation_id;
        this.conv_short_id = conv_short_id;
        this.conversation_type = conversation_type;
        this.direction = direction;
        this.start_index = start_index;
        this.limit = limit;
        this.ranges = Internal.immutableCopyOf("ranges", ranges != null ? ranges : Internal.<MessageIndexRange>newMutableList());
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.conversation_id = conversation_id;
        builder.conv_short_id = conv_short_id;
        builder.conversation_type = conversation_type;
        builder.direction = direction;
        builder.start_index = start_index;
        builder.limit = limit;
        builder.ranges = Internal.copyOf("ranges", ranges);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PreviewerMessagesInConversationRequestBody, Builder> {
        public String conversation_id;
        public Long conv_short_id;
        public Integer conversation_type;
        public MessageDirection direction;
        public Long start_index;
        public Integer limit;
        public List<MessageIndexRange> ranges = Internal.newMutableList();

        public Builder() {
        }

        public Builder conversation_id(String conversation_id) {
            this.conversation_id = conversation_id;
            return this;
        }

        public Builder conv_short_id(Long conv_short_id) {
            this.conv_short_id = conv_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public Builder direction(MessageDirection direction) {
            this.direction = direction;
            return this;
        }

        public Builder start_index(Long start_index) {
            this.start_index = start_index;
            return this;
        }

        public Builder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        public Builder ranges(List<MessageIndexRange> ranges) {
            Internal.checkElementsNotNull(ranges);
            this.ranges = ranges;
            return this;
        }

        @Override
        public PreviewerMessagesInConversationRequestBody build() {
            return new PreviewerMessagesInConversationRequestBody(conversation_id, conv_short_id, conversation_type, direction,
                    start_index, limit, ranges, buildUnknownFields());
        }
    }
}
