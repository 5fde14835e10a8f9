/*
 * Abstract config with a name and int ranges that fills itself from a JSON object.
 */
package download.aidl;

import org.json.JSONObject;

public abstract class JsonBackedConfig {
    public abstract String getName();

    public abstract int[] getRanges();

    public abstract void parseJson(JSONObject jsonconfig);
}
