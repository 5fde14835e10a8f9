package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.DissolveConversationRequestBody), carried in
 * ImRequestBody.dissolve_conversation_body under tag 614. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class DissolveConversationRequestBody extends Message<DissolveConversationRequestBody, DissolveConversationRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<DissolveConversationRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(DissolveConversationRequestBody.class);

    public DissolveConversationRequestBody() {
        this(ByteString.EMPTY);
    }

    public DissolveConversationRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<DissolveConversationRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public DissolveConversationRequestBody build() {
            return new DissolveConversationRequestBody(buildUnknownFields());
        }
    }
}
