package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessageIndexRange): a range of message
 * indexes of a conversation, start and end included, as a request names the ranges it leaves out. The server's field
 * numbers are not in the project; the fields are numbered 1.. in the order the range gives them.
 */
public final class MessageIndexRange extends Message<MessageIndexRange, MessageIndexRange.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessageIndexRange> ADAPTER = ProtoAdapter.newMessageAdapter(MessageIndexRange.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long start;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long end;

    public MessageIndexRange(Long start, Long end) {
        this(start, end, ByteString.EMPTY);
    }

    public MessageIndexRange(Long start, Long end, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.start = start;
        this.end = end;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.start = start;
        builder.end = end;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessageIndexRange, Builder> {
        public Long start;
        public Long end;

        public Builder() {
        }

        public Builder start(Long start) {
            this.start = start;
            return this;
        }

        public Builder end(Long end) {
            this.end = end;
            return this;
        }

        @Override
        public MessageIndexRange build() {
            return new MessageIndexRange(start, end, buildUnknownFields());
        }
    }
}
