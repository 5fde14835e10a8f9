/*
 * Builds a client-metrics report and sends it as an IM request, and recognizes responses that
 * carry a report-metrics body. reportMetrics turns each non-null entry into a ClientMetric, puts
 * the list into a report body inside a request body, and passes that to send with the given
 * sdkBase. A null or empty entry list sends nothing.
 */
package im.metrics;

import com.bytedance.im.core.proto.IMCMD;
import com.squareup.wire.internal.Internal;

import app.conversation.sync.RequestBase;
import app.im.model.MetricEntry;
import app.im.proto.request.ClientMetric;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.ImResponse;
import app.im.proto.request.ReportClientMetricsRequestBody;
import app.im.proto.request.ResponseBody;
import app.im.request.RequestItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportClientMetricsHandler extends RequestBase {
    public ReportClientMetricsHandler() {
        super(IMCMD.REPORT_CLIENT_METRICS.getValue());
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }

    @Override
    public boolean canHandle(RequestItem item) {
        // The result is true only when the item, its response, the response body and the report
        // body are all non-null; any null along that chain gives false.
        if (item != null) {
            ImResponse response = item.response;
            if (response != null) {
                ResponseBody resp = response.body;
                return resp != null && resp.report_client_metrics_body != null;
            }
        }
        return false;
    }

    @Override
    public void dispatch(RequestItem item, Runnable next) {

    }

    public void reportMetrics(int sdkBase, List<MetricEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        ArrayList<ClientMetric> metrics = new ArrayList<>();
        for (MetricEntry entry : entries) {
            // Null entries are skipped, so a list of three entries with one null produces a
            // request carrying two metrics.
            if (entry == null) {
                continue;
            }
            metrics.add(convertToClientMetric(entry));
        }
        ImRequestBody.ImRequestBodyBuilder builder = new ImRequestBody.ImRequestBodyBuilder();
        ReportClientMetricsRequestBody.ReportClientMetricsBodyBuilder bodyBuilder = new ReportClientMetricsRequestBody.ReportClientMetricsBodyBuilder();
        // Wire's element check throws on a null element; skipping null entries above keeps nulls
        // out of this list.
        Internal.checkElementsNotNull(metrics);
        bodyBuilder.clientMetrics = metrics;
        ReportClientMetricsRequestBody body = bodyBuilder.build();
        builder.reportClientMetricsBody = body;
        ImRequestBody im = builder.build();
        send(sdkBase, im, null);
    }

    private ClientMetric convertToClientMetric(MetricEntry entry) {
        ClientMetric.ClientMetricBuilder builder = new ClientMetric.ClientMetricBuilder();
        builder.type = entry.type;
        builder.name = entry.name;
        builder.value = entry.value;
        Map<String, String> tags = entry.tags;
        // Tags stay unset when the entry has none; a non-null map has its keys and values checked
        // for null before it is attached.
        if (tags != null) {
            Internal.checkElementsNotNull(tags);
            builder.tags = tags;
        }
        return builder.build();
    }
}
