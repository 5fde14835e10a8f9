package sdk.tracker.applog.device;

import app.event.SessionEvent;
import app.header.HeaderManager;
import app.log3.LogDispatcher;
import app.log3.LogListener;
import sdk.tracker.applog.engine.EventDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the SDK log events of LogDispatcher (plugin installs and the like) into tracker events
 * named "sdk_log", so that they are uploaded with the app's other events. Registered only in the
 * main process.
 */
public class LogForwarder implements LogListener {

    /**
     * The header manager argument is not kept.
     */
    public LogForwarder(HeaderManager manager) {
    }

    @Override
    public void onLog(int level, String tag, int eventCode, long startNanos, Throwable error, long costNanos) {
        JSONObject params = new JSONObject();
        try {
            params.put("level", level);
            params.put("tag", tag);
            params.put("code", eventCode);
            if (startNanos != -1L) {
                params.put("start", startNanos);
            }
            params.put("cost", costNanos);
            if (error != null) {
                params.put("error", String.valueOf(error));
            }
        } catch (JSONException ignored) {
            // keys are never null
        }
        EventDispatcher.enqueue(new SessionEvent("sdk_log", true, params.toString()));
    }
}
