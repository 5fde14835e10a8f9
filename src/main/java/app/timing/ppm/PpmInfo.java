/*
 * Holds the JSON payload that PpmResolveTask sends as an APM event.
 */
package app.timing.ppm;

import org.json.JSONObject;

public class PpmInfo {

    public JSONObject json;

    public PpmInfo(String packageName) {
    }
}
