package sytetia;

import android.text.TextUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ids that the install (device registration) handed out, as kept under "install_info".
 */
public class DeviceInfo {
    public String deviceId;
    public String installId;
    public String clientUdid;
    public String openudid;
    public String clientId;
    public String userKey;

    /**
     * Parses the stored install info. Returns null for an empty string; throws JSONException when
     * the string is not a JSON object.
     */
    public static DeviceInfo fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject object = new JSONObject(json);
        DeviceInfo info = new DeviceInfo();
        info.deviceId = object.optString("device_id", null);
        info.installId = object.optString("install_id", null);
        info.clientUdid = object.optString("clientudid", null);
        info.openudid = object.optString("openudid", null);
        info.clientId = object.optString("client_id", null);
        info.userKey = object.optString("user_key", null);
        return info;
    }
}
