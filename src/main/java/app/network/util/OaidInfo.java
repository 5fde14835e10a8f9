package app.network.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OAID entry of a device-register request ({"id": ...}).
 */
public class OaidInfo {
    public final String oaid;

    public OaidInfo(String oaid) {
        this.oaid = oaid;
    }

    public static OaidInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new OaidInfo(new JSONObject(json).optString("id", null));
        } catch (JSONException e) {
            return null;
        }
    }
}
