package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ConversationLeaveRequestBody), carried in
 * ImRequestBody.leave_conversation_body under tag 652. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ConversationLeaveRequestBody extends Message<ConversationLeaveRequestBody, ConversationLeaveRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ConversationLeaveRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ConversationLeaveRequestBody.class);

    public ConversationLeaveRequestBody() {
        this(ByteString.EMPTY);
    }

    public ConversationLeaveRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ConversationLeaveRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ConversationLeaveRequestBody build() {
            return new ConversationLeaveRequestBody(buildUnknownFields());
        }
    }
}
