package app.im.proto.request;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;

import okio.ByteString;

/**
 * IM server protocol message: the reply to the REPORT_CLIENT_METRICS command, carried in ResponseBody.report_client_metrics_body
 * under tag 2016. The project only checks that it is present, so it declares no field; its fields
 * pass through the runtime adapter as unknown fields.
 */
public final class ReportClientMetricsResponseBody extends Message<ReportClientMetricsResponseBody, ReportClientMetricsResponseBody.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ReportClientMetricsResponseBody> ADAPTER = ProtoAdapter.newMessageAdapter(ReportClientMetricsResponseBody.class);

    public ReportClientMetricsResponseBody() {
        this(ByteString.EMPTY);
    }

    public ReportClientMetricsResponseBody(ByteString unknownFields) {
        super(ADAPTER, unknownFields);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<ReportClientMetricsResponseBody, Builder> {
        public Builder() {
        }

        @Override
        public ReportClientMetricsResponseBody build() {
            return new ReportClientMetricsResponseBody(buildUnknownFields());
        }
    }
}
