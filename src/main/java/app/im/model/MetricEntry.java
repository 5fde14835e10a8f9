package app.im.model;

import com.bytedance.im.core.proto.ClientMetricType;

import java.util.Map;

/**
 * One client metric waiting in ReportManager for its batch: kind, name, value and optional tags,
 * turned into a ClientMetric when the batch is sent.
 */
public class MetricEntry {
    public ClientMetricType type;
    public String name;
    public long value;
    public Map<String, String> tags;

    public MetricEntry(ClientMetricType type, String name, long value, Map<String, String> tags) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.tags = tags;
    }
}
