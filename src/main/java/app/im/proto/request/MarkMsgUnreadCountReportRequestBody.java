package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.MarkMsgUnreadCountReportRequestBody), carried in
 * ImRequestBody.mark_msg_unread_count_report under tag 2054. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class MarkMsgUnreadCountReportRequestBody extends Message<MarkMsgUnreadCountReportRequestBody, MarkMsgUnreadCountReportRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<MarkMsgUnreadCountReportRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(MarkMsgUnreadCountReportRequestBody.class);

    public MarkMsgUnreadCountReportRequestBody() {
        this(ByteString.EMPTY);
    }

    public MarkMsgUnreadCountReportRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<MarkMsgUnreadCountReportRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public MarkMsgUnreadCountReportRequestBody build() {
            return new MarkMsgUnreadCountReportRequestBody(buildUnknownFields());
        }
    }
}
