package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkStrangerAllConversationReadRequestBody), carried in
 * ImRequestBody.mark_stranger_all_conversation_read_body under tag 1006. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MarkStrangerAllConversationReadRequestBody extends Message<MarkStrangerAllConversationReadRequestBody, MarkStrangerAllConversationReadRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkStrangerAllConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkStrangerAllConversationReadRequestBody.class);

    public MarkStrangerAllConversationReadRequestBody() {
        this(ByteString.EMPTY);
    }

    public MarkStrangerAllConversationReadRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkStrangerAllConversationReadRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MarkStrangerAllConversationReadRequestBody build() {
            return new MarkStrangerAllConversationReadRequestBody(buildUnknownFields());
        }
    }
}
