package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.UpsertConversationSettingExtInfoRequestBody), carried in
 * ImRequestBody.upsert_conversation_setting_ext_info_body under tag 922. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class UpsertConversationSettingExtInfoRequestBody extends Message<UpsertConversationSettingExtInfoRequestBody, UpsertConversationSettingExtInfoRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UpsertConversationSettingExtInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpsertConversationSettingExtInfoRequestBody.class);

    public UpsertConversationSettingExtInfoRequestBody() {
        this(ByteString.EMPTY);
    }

    public UpsertConversationSettingExtInfoRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UpsertConversationSettingExtInfoRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public UpsertConversationSettingExtInfoRequestBody build() {
            return new UpsertConversationSettingExtInfoRequestBody(buildUnknownFields());
        }
    }
}
