/*
 * Supplies a JSONObject on demand through its single get method.
 */
package download.aidl;

import org.json.JSONObject;

public interface JsonSource {
    JSONObject get();
}
