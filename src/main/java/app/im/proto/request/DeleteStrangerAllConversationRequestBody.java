package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DeleteStrangerAllConversationRequestBody), carried in
 * ImRequestBody.delete_stranger_all_conversation_body under tag 1004. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class DeleteStrangerAllConversationRequestBody extends Message<DeleteStrangerAllConversationRequestBody, DeleteStrangerAllConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DeleteStrangerAllConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DeleteStrangerAllConversationRequestBody.class);

    public DeleteStrangerAllConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public DeleteStrangerAllConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DeleteStrangerAllConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public DeleteStrangerAllConversationRequestBody build() {
            return new DeleteStrangerAllConversationRequestBody(buildUnknownFields());
        }
    }
}
