package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the SET_CONVERSATION_SETTING_INFO command, carried in ResponseBody.set_conversation_setting_info_body
 * under tag 921. The project reads its operation status and check code (RequestItem.getStatus/getCheckCode);
 * their server field numbers are not in the project, so they are written under 1 and 2. Other fields pass
 * through the runtime adapter as unknown fields; a reader of more fields adds them here.
 */
public final class SetConversationSettingInfoBody extends Message<SetConversationSettingInfoBody, SetConversationSettingInfoBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<SetConversationSettingInfoBody> ADAPTER = ProtoAdapter.newMessageAdapter(SetConversationSettingInfoBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long check_code;

    @WireField(tag = 3, adapter = "app.im.proto.request.ConversationSettingProto#ADAPTER")
    public final ConversationSettingProto setting_info;

    public SetConversationSettingInfoBody(Integer status, Long check_code, ConversationSettingProto setting_info) {
        this(status, check_code, setting_info, ByteString.EMPTY);
    }

    public SetConversationSettingInfoBody(Integer status, Long check_code, ConversationSettingProto setting_info, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.check_code = check_code;
        this.setting_info = setting_info;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.check_code = check_code;
        builder.setting_info = setting_info;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<SetConversationSettingInfoBody, Builder> {
        public Integer status;
        public Long check_code;
        public ConversationSettingProto setting_info;

        public Builder() {
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder check_code(Long check_code) {
            this.check_code = check_code;
            return this;
        }

        public Builder setting_info(ConversationSettingProto setting_info) {
            this.setting_info = setting_info;
            return this;
        }

        @Override
        public SetConversationSettingInfoBody build() {
            return new SetConversationSettingInfoBody(status, check_code, setting_info, buildUnknownFields());
        }
    }
}
