package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.UnReadCountReportRequestBody), carried in
 * ImRequestBody.unread_count_report_body under tag 2018. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class UnReadCountReportRequestBody extends Message<UnReadCountReportRequestBody, UnReadCountReportRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<UnReadCountReportRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(UnReadCountReportRequestBody.class);

    public UnReadCountReportRequestBody() {
        this(ByteString.EMPTY);
    }

    public UnReadCountReportRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<UnReadCountReportRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public UnReadCountReportRequestBody build() {
            return new UnReadCountReportRequestBody(buildUnknownFields());
        }
    }
}
