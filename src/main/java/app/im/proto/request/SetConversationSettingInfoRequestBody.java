package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.SetConversationSettingInfoRequestBody), carried in
 * ImRequestBody.set_conversation_setting_info_body under tag 921. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class SetConversationSettingInfoRequestBody extends Message<SetConversationSettingInfoRequestBody, SetConversationSettingInfoRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SetConversationSettingInfoRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(SetConversationSettingInfoRequestBody.class);

    public SetConversationSettingInfoRequestBody() {
        this(ByteString.EMPTY);
    }

    public SetConversationSettingInfoRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SetConversationSettingInfoRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public SetConversationSettingInfoRequestBody build() {
            return new SetConversationSettingInfoRequestBody(buildUnknownFields());
        }
    }
}
