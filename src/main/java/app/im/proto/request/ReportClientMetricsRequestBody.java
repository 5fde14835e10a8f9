package app.im.proto.request;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

/**
 * IM server protocol message (its adapter name is com.bytedance.im.core.proto.ReportClientMetricsRequestBody),
 * carried in ImRequestBody.report_client_metrics_body under tag 2016: a batch of client metrics. The
 * project does not show the server's field number of the list; it is written under 1.
 */
public final class ReportClientMetricsRequestBody extends Message<ReportClientMetricsRequestBody, ReportClientMetricsRequestBody.ReportClientMetricsBodyBuilder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<ReportClientMetricsRequestBody> ADAPTER = new ReportClientMetricsBodyAdapter();

    @WireField(tag = 1, adapter = "app.im.proto.request.ClientMetric#ADAPTER", label = WireField.Label.REPEATED)
    public final List<ClientMetric> client_metrics;

    public ReportClientMetricsRequestBody(List<ClientMetric> client_metrics, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.client_metrics = Internal.immutableCopyOf("client_metrics", client_metrics);
    }

    @Override
    public ReportClientMetricsBodyBuilder newBuilder() {
        ReportClientMetricsBodyBuilder builder = new ReportClientMetricsBodyBuilder();
        builder.clientMetrics = Internal.copyOf("client_metrics", client_metrics);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        return "ReportClientMetricsRequestBody{client_metrics=" + client_metrics + '}';
    }

    public static final class ReportClientMetricsBodyBuilder extends Message.Builder<ReportClientMetricsRequestBody, ReportClientMetricsBodyBuilder> {
        public List<ClientMetric> clientMetrics = Internal.newMutableList();

        @Override
        public ReportClientMetricsRequestBody build() {
            return new ReportClientMetricsRequestBody(clientMetrics, buildUnknownFields());
        }
    }

    public static final class ReportClientMetricsBodyAdapter extends ProtoAdapter<ReportClientMetricsRequestBody> {
        public ReportClientMetricsBodyAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ReportClientMetricsRequestBody.class);
        }

        @Override
        public int encodedSize(ReportClientMetricsRequestBody value) {
            return ClientMetric.ADAPTER.asRepeated().encodedSizeWithTag(1, value.client_metrics) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ReportClientMetricsRequestBody value) throws IOException {
            ClientMetric.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.client_metrics);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ReportClientMetricsRequestBody decode(ProtoReader reader) throws IOException {
            ReportClientMetricsBodyBuilder builder = new ReportClientMetricsBodyBuilder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                if (tag == 1) {
                    builder.clientMetrics.add(ClientMetric.ADAPTER.decode(reader));
                } else {
                    FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                    Object field = fieldEncoding.rawProtoAdapter().decode(reader);
                    builder.addUnknownField(tag, fieldEncoding, field);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public ReportClientMetricsRequestBody redact(ReportClientMetricsRequestBody value) {
            ReportClientMetricsBodyBuilder builder = value.newBuilder();
            Internal.redactElements(builder.clientMetrics, ClientMetric.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
