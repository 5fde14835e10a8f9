// Stand-in for the statistics reporter of the Gecko resource client (app.sdk.gecko here, not
// served by any registry): where the host receives the client's events.
package app.sdk.gecko.stats;

import org.json.JSONObject;

public interface StatsReporter {
    void report(String event, JSONObject params) throws Exception;
}
