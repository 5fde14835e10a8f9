package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkMsgGetUnreadCountRequestBody), carried in
 * ImRequestBody.mark_msg_get_unread_count under tag 2055. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MarkMsgGetUnreadCountRequestBody extends Message<MarkMsgGetUnreadCountRequestBody, MarkMsgGetUnreadCountRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkMsgGetUnreadCountRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkMsgGetUnreadCountRequestBody.class);

    public MarkMsgGetUnreadCountRequestBody() {
        this(ByteString.EMPTY);
    }

    public MarkMsgGetUnreadCountRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkMsgGetUnreadCountRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MarkMsgGetUnreadCountRequestBody build() {
            return new MarkMsgGetUnreadCountRequestBody(buildUnknownFields());
        }
    }
}
