/*
 * Wraps each crash report in a CrashEvent, keeps it in a static list and hands it to every
 * listener in the static queue. A listener that throws is skipped, so the remaining listeners
 * still receive the event.
 */
package crash.disaster;

import com.bytedance.crash.CrashType;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异常事件分发器
 */
public abstract class CrashEventDispatcher {

    /**
     * 分发者列表
     */
    public static ConcurrentLinkedQueue<CrashEventDispatcher> listeners = new ConcurrentLinkedQueue<CrashEventDispatcher>();
    /**
     * Grows by one entry on each dispatch call.
     */
    public static LinkedList<CrashEvent> events = new LinkedList<CrashEvent>();

    public static class CrashEvent {
        public final JSONObject data;

        public CrashEvent(final JSONObject data, CrashType type) {
            // LAUNCH reports hold the crash body as the first element of their "data" array. Every
            // other type is used as it is.
            if (type == CrashType.LAUNCH) {
                this.data = ((JSONArray) data.opt("data")).optJSONObject(0);
            } else {
                this.data = data;
            }
            data.optJSONObject("header");
        }
    }

    public abstract void onCrash(CrashType type, CrashEvent event);

    /**
     * 触发 crash 分发
     */
    public static void dispatch(CrashType type, JSONObject data) {
        // The event is recorded before the listener check, so it is kept even when no one listens.
        CrashEvent e = new CrashEvent(data, type);
        events.add(e);

        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (CrashEventDispatcher listener : listeners) {
            try {
                listener.onCrash(type, e);
            } catch (Throwable hazard) {
            }
        }
    }
}
