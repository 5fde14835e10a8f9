/*
 * Anything that can render itself as a JSONObject through toJson.
 */
package apm.registry.json;

import org.json.JSONObject;

public interface JsonSupplier {

    JSONObject toJson();

}
