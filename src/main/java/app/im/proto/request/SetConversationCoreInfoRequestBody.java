package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.SetConversationCoreInfoRequestBody), carried in
 * ImRequestBody.set_conversation_core_info_body under tag 902. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class SetConversationCoreInfoRequestBody extends Message<SetConversationCoreInfoRequestBody, SetConversationCoreInfoRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SetConversationCoreInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SetConversationCoreInfoRequestBody.class);

    public SetConversationCoreInfoRequestBody() {
        this(ByteString.EMPTY);
    }

    public SetConversationCoreInfoRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SetConversationCoreInfoRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public SetConversationCoreInfoRequestBody build() {
            return new SetConversationCoreInfoRequestBody(buildUnknownFields());
        }
    }
}
