package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.PreviewerMessagesInConversationRequestBody), carried in
 * ImRequestBody.previewer_messages_in_conversation_body under tag 2044. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class PreviewerMessagesInConversationRequestBody extends Message<PreviewerMessagesInConversationRequestBody, PreviewerMessagesInConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<PreviewerMessagesInConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(PreviewerMessagesInConversationRequestBody.class);

    public PreviewerMessagesInConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public PreviewerMessagesInConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<PreviewerMessagesInConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public PreviewerMessagesInConversationRequestBody build() {
            return new PreviewerMessagesInConversationRequestBody(buildUnknownFields());
        }
    }
}
