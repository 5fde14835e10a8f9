/*
 * Supplies a JSON object of parameters on each call.
 */
package j.g.x0.a.b.a.bridge;

import org.json.JSONObject;

public interface ParamsProvider {

    JSONObject getParams();
}
