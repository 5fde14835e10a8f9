package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DeleteConversationRequestBody), carried in
 * ImRequestBody.delete_conversation_body under tag 603. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class DeleteConversationRequestBody extends Message<DeleteConversationRequestBody, DeleteConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DeleteConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteConversationRequestBody.class);

    public DeleteConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public DeleteConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeleteConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public DeleteConversationRequestBody build() {
            return new DeleteConversationRequestBody(buildUnknownFields());
        }
    }
}
