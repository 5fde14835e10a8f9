package apm.registry.metrics;

import org.json.JSONObject;

/**
 * What a report's extra data comes from: its filter extras, the extras with the APM info for an
 * upload, and its scene tags.
 */
public interface MetricsMarker {
    JSONObject getExtrasJson();

    JSONObject toJsonWithReport(boolean needUpload);

    String getTags();
}
