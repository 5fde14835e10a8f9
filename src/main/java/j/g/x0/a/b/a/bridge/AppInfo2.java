/*
 * Gives the app id set by init, a device id and extra JSON parameters.
 */
package j.g.x0.a.b.a.bridge;

import android.content.Context;

import org.json.JSONObject;

public interface AppInfo2 {
    void init(Context context, String appId);

    String getAppId();

    JSONObject getExtraParams();

    String getDeviceId();
}
