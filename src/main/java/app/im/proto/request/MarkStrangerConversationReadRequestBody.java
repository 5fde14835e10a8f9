package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkStrangerConversationReadRequestBody), carried in
 * ImRequestBody.mark_stranger_conversation_read_body under tag 1005. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MarkStrangerConversationReadRequestBody extends Message<MarkStrangerConversationReadRequestBody, MarkStrangerConversationReadRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkStrangerConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkStrangerConversationReadRequestBody.class);

    public MarkStrangerConversationReadRequestBody() {
        this(ByteString.EMPTY);
    }

    public MarkStrangerConversationReadRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkStrangerConversationReadRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MarkStrangerConversationReadRequestBody build() {
            return new MarkStrangerConversationReadRequestBody(buildUnknownFields());
        }
    }
}
