package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.UpsertConversationCoreExtInfoRequestBody), carried in
 * ImRequestBody.upsert_conversation_core_ext_info_body under tag 904. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class UpsertConversationCoreExtInfoRequestBody extends Message<UpsertConversationCoreExtInfoRequestBody, UpsertConversationCoreExtInfoRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UpsertConversationCoreExtInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpsertConversationCoreExtInfoRequestBody.class);

    public UpsertConversationCoreExtInfoRequestBody() {
        this(ByteString.EMPTY);
    }

    public UpsertConversationCoreExtInfoRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UpsertConversationCoreExtInfoRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public UpsertConversationCoreExtInfoRequestBody build() {
            return new UpsertConversationCoreExtInfoRequestBody(buildUnknownFields());
        }
    }
}
