package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireField;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the UPSERT_CONVERSATION_CORE_EXT_INFO command, carried in ResponseBody.upsert_conversation_core_ext_info_body
 * under tag 904. The project reads its operation status and check code (RequestItem.getStatus/getCheckCode);
 * their server field numbers are not in the project, so they are written under 1 and 2. Other fields pass
 * through the runtime adapter as unknown fields; a reader of more fields adds them here.
 */
public final class UpsertConversationCoreExtInfoResponseBody extends Message<UpsertConversationCoreExtInfoResponseBody, UpsertConversationCoreExtInfoResponseBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UpsertConversationCoreExtInfoResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(UpsertConversationCoreExtInfoResponseBody.class);

    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    public final Integer status;

    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long check_code;

    public UpsertConversationCoreExtInfoResponseBody(Integer status, Long check_code) {
        this(status, check_code, ByteString.EMPTY);
    }

    public UpsertConversationCoreExtInfoResponseBody(Integer status, Long check_code, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.status = status;
        this.check_code = check_code;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.status = status;
        builder.check_code = check_code;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UpsertConversationCoreExtInfoResponseBody, Builder> {
        public Integer status;
        public Long check_code;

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

        @Override
        public UpsertConversationCoreExtInfoResponseBody build() {
            return new UpsertConversationCoreExtInfoResponseBody(status, check_code, buildUnknownFields());
        }
    }
}
