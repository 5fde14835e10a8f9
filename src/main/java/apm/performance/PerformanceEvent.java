/*
 * Builds the JSON report for a performance event. toJson creates the payload through createPayload
 * only when the field is still null, so later calls write into the same object. It then sets the
 * log type and the subclass's service name, and adds the extra values, extra status and filters
 * objects from the subclass only when each is non-empty.
 */
package apm.performance;

import app.apm.util.ApmUtils;
import apm.monitor.Reportable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PerformanceEvent implements Reportable {

    public JSONObject payload;

    @Override
    public JSONObject toJson() {
        try {
            if (payload == null) {
                payload = createPayload();
            }
            payload.put("log_type", "performance_monitor");
            payload.put("service", getService());
            JSONObject extraValues = buildExtraValues();
            if (!ApmUtils.isJsonEmpty(extraValues)) {
                payload.put("extra_values", extraValues);
            }
            JSONObject extraStatus = buildExtraStatus();
            if (!ApmUtils.isJsonEmpty(extraStatus)) {
                payload.put("extra_status", extraStatus);
            }
            JSONObject filters = buildFilters();
            if (!ApmUtils.isJsonEmpty(filters)) {
                payload.put("filters", filters);
            }
            return payload;
        } catch (JSONException ignored) {
            return null;
        }
    }

    public JSONObject createPayload() {
        return new JSONObject();
    }

    public abstract String getService();

    public abstract JSONObject buildExtraValues();

    public abstract JSONObject buildExtraStatus();

    public abstract JSONObject buildFilters();

    @Override
    public String getTag() {
        return "performance_monitor";
    }

}
