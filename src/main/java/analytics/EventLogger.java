/*
 * Forwards an analytics event to AppLog under the fixed category "event_v1". The caller's tag,
 * label, two numeric values and extra JSON are passed on unchanged.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;

public class EventLogger {

    public static void logEvent(
            Context context,
            String tag,
            String label,
            long value,
            long extValue,
            JSONObject extJson
    ) {
        // An empty tag or a null context drops the event silently, and the caller gets no sign of
        // it.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty("event_v1") && context != null) {
            AppLog.onEvent(context , "event_v1" , tag , label , value , extValue , extJson);
            "event_v1".equals("event_v1");
        }
    }
}
