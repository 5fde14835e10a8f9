/*
 * Runnable that sends one launch-time analytics event named launch_time_monitor. It builds a JSON
 * object holding the page name as event, the duration as time, a fixed update_version_code and any
 * extra key-value pairs.
 */
package app.analytics;

import com.ss.android.common.lib.AppLogNewUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class LaunchTimeReporter implements Runnable{public final String pageName;
    public final long durationMs;
    public final HashMap extras;

    @Override
    public final void run() {
        String pageName = this.pageName;
        long durationMs = this.durationMs;
        Map extras = this.extras;
        // A null page name throws here, outside the try, so it is not swallowed.
        Intrinsics.checkNotNullParameter(pageName, "$pageName");
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("event", pageName);
            jSONObject.put("time", durationMs);
            jSONObject.put("update_version_code", "13000");
            // Extras are optional. They are copied after the fixed keys, so an extra named event,
            // time or update_version_code overwrites that value.
            if (extras != null) {
                // A key that is not a String throws ClassCastException. The catch below swallows
                // it, and the event is then not sent.
                for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
                    jSONObject.put((String) entry.getKey(), entry.getValue());
                }
            }
            AppLogNewUtils.onEventV3("launch_time_monitor", jSONObject);

        } catch (Throwable ignored) {
        }
    }

    public LaunchTimeReporter(String pageName, long durationMs, HashMap extras) {
        this.pageName = pageName;
        this.durationMs = durationMs;
        this.extras = extras;
    }
}
