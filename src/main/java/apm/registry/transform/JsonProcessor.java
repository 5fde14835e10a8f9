/*
 * Single step that maps a JSONObject to a transformed JSONObject.
 */
package apm.registry.transform;

import org.json.JSONObject;

public interface JsonProcessor {

    JSONObject transform(JSONObject jsonObject);

}
