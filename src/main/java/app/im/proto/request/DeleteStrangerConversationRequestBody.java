package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DeleteStrangerConversationRequestBody), carried in
 * ImRequestBody.delete_stranger_conversation_body under tag 1003. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class DeleteStrangerConversationRequestBody extends Message<DeleteStrangerConversationRequestBody, DeleteStrangerConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DeleteStrangerConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteStrangerConversationRequestBody.class);

    public DeleteStrangerConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public DeleteStrangerConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeleteStrangerConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public DeleteStrangerConversationRequestBody build() {
            return new DeleteStrangerConversationRequestBody(buildUnknownFields());
        }
    }
}
