package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkConversationReadRequestBody), carried in
 * ImRequestBody.mark_conversation_read_body under tag 604. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MarkConversationReadRequestBody extends Message<MarkConversationReadRequestBody, MarkConversationReadRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkConversationReadRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkConversationReadRequestBody.class);

    public MarkConversationReadRequestBody() {
        this(ByteString.EMPTY);
    }

    public MarkConversationReadRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkConversationReadRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MarkConversationReadRequestBody build() {
            return new MarkConversationReadRequestBody(buildUnknownFields());
        }
    }
}
