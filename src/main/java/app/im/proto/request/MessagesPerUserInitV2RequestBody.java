package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MessagesPerUserInitV2RequestBody), carried in
 * ImRequestBody.messages_per_user_init_v2_body under tag 203: the first sync's page request. The first sync
 * (InitHandler) sets the page cursor and a flag (1 when conversation sync is on); the server's field numbers are
 * not in the project, so they are written under 1 and 2. Other fields it receives pass through the runtime
 * adapter as unknown fields.
 */
public final class MessagesPerUserInitV2RequestBody extends Message<MessagesPerUserInitV2RequestBody, MessagesPerUserInitV2RequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MessagesPerUserInitV2RequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MessagesPerUserInitV2RequestBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long cursor;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer flag;

    public MessagesPerUserInitV2RequestBody() {
        this(null, null, ByteString.EMPTY);
    }

    public MessagesPerUserInitV2RequestBody(Long cursor, Integer flag, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cursor = cursor;
        this.flag = flag;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.cursor = cursor;
        builder.flag = flag;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MessagesPerUserInitV2RequestBody, Builder> {
        public Long cursor;
        public Integer flag;

        public Builder() {
        }

        public Builder cursor(Long cursor) {
            this.cursor = cursor;
            return this;
        }

        public Builder flag(Integer flag) {
            this.flag = flag;
            return this;
        }

        @Override
        public MessagesPerUserInitV2RequestBody build() {
            return new MessagesPerUserInitV2RequestBody(cursor, flag, buildUnknownFields());
        }
    }
}
