package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ReportClientMetricsRequestBody), carried in
 * ImRequestBody.report_client_metrics_body under tag 2016. The project sets none of its fields, so it declares none: fields it
 * receives pass through the runtime adapter as unknown fields. A sender that sets fields adds them here.
 */
public final class ReportClientMetricsRequestBody extends Message<ReportClientMetricsRequestBody, ReportClientMetricsRequestBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ReportClientMetricsRequestBody> ADAPTER = ProtoAdapter.newMessageAdapter(ReportClientMetricsRequestBody.class);

    public ReportClientMetricsRequestBody() {
        this(ByteString.EMPTY);
    }

    public ReportClientMetricsRequestBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ReportClientMetricsRequestBody, Builder> {
        public Builder() {
        }

        @Override
        public ReportClientMetricsRequestBody build() {
            return new ReportClientMetricsRequestBody(buildUnknownFields());
        }
    }
}
