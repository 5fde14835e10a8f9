/*
 * Counts tracking outcomes through one static Reporter, keyed by event type and error code. send,
 * sendWithCount and sendWithTime pass straight to the Reporter and return quietly while tracker is
 * null. sendRecord picks the type from the event's class. sendBatch counts a list of packs, then
 * parses each pack's JSON and reports its stored values per event type. For network failures it
 * narrows the code using the pack's response code.
 */
package app.tracker;

import android.annotation.SuppressLint;

import app.event.BaseEvent;
import app.event.DataEvent;
import app.event.EventRecord;
import app.event.LaunchEvent;
import app.event.PackEvent;
import app.event.SessionEvent;
import app.event.TerminateEvent;
import app.report.Reporter;
import app.report.ReporterCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {

    /**
     * Built with a null first argument, a callback that overrides nothing, and the string
     * "bdtracker_". Because the field is volatile, a later assignment is seen by every sender.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Reporter tracker = new Reporter(null, new ReporterCallback() {
    }, "bdtracker_");

    public static void send(Reporter.EventType type, Reporter.ErrorCodes status) {
        if (tracker == null)
            return;
        tracker.report(type, status, 1);
    }

    /**
     * Counts one failure under the event type named by tag (e.g. "event", "launch"); a null or
     * unknown tag counts under monitor_default.
     */
    public static void reportError(String tag, Reporter.ErrorCodes status) {
        Reporter.EventType type = Reporter.EventType.monitor_default;
        if (tag != null) {
            // Matching is exact and case-sensitive against enum names: "launch" picks launch,
            // while "Launch" falls back to monitor_default.
            for (Reporter.EventType t : Reporter.EventType.values()) {
                if (t.name().equals(tag)) {
                    type = t;
                    break;
                }
            }
        }
        send(type, status);
    }

    public static void sendWithCount(Reporter.EventType type, Reporter.ErrorCodes status, int count) {
        if (tracker == null)
            return;
        tracker.report(type, status, count);
    }

    public static void sendWithTime(Reporter.EventType type, Reporter.ErrorCodes status, long val) {
        if (tracker == null)
            return;
        tracker.reportWithTime(type, status, val);
    }

    public static void sendArray(Reporter.EventType type, Reporter.ErrorCodes status, JSONArray array) throws JSONException {
        if (array == null)
            return;
        // Only elements that are Long instances are reported, each as a count of one carrying its
        // value; any other element is skipped.
        for (int i = 0; i < array.length(); i++) {
            Object obj = array.get(i);
            if (obj instanceof Long) {
                tracker.reportValue(type, status, 1, (Long) obj);
            }
        }
    }

    public static void sendRecord(BaseEvent event, Reporter.ErrorCodes statusCode) {

        if(tracker == null)
            return;

        // Checks run top to bottom, so an event that matches several classes gets the first listed
        // type. A null event or an unlisted class stays monitor_default.
        Reporter.EventType type = Reporter.EventType.monitor_default;
        if (event == null)
            type = Reporter.EventType.monitor_default;
        else if (event instanceof EventRecord)
            type = Reporter.EventType.event;
        else if (event instanceof SessionEvent)
            type = Reporter.EventType.event_v3;
        else if (event instanceof DataEvent)
            type = Reporter.EventType.log_data;
        else if (event instanceof LaunchEvent)
            type = Reporter.EventType.launch;
        else if (event instanceof TerminateEvent)
            type = Reporter.EventType.terminate;
        else if (event instanceof PackEvent)
            type = Reporter.EventType.pack;

        tracker.report(type, statusCode, 1);
    }

    public static void sendBatch(List<PackEvent> events, Reporter.ErrorCodes statusCode) {
        if (tracker == null || events == null || events.size() == 0)
            return;
        // The whole batch is first counted once under pack, with the list size as the count, e.g.
        // three packs give one report of 3.
        tracker.report(Reporter.EventType.pack, statusCode, events.size());
        for (PackEvent event : events) {
            String json = event.json;
            try {
                // A pack whose json is null or unparsable is logged and skipped, and the remaining
                // packs are still processed.
                JSONObject jObj = new JSONObject(json);
                // A missing key gives a null array, which sendArray ignores.
                JSONArray readTime = jObj.optJSONArray("JSON_PARAM_LAUNCH_COUNT");
                JSONArray produceTime = jObj.optJSONArray("JSON_PARAM_TERMINATE_COUNT");
                JSONArray consumeTime = jObj.optJSONArray("JSON_PARAM_EVENT_V1_COUNT");
                JSONArray consumeStatus = jObj.optJSONArray("JSON_PARAM_EVENT_V3_COUNT");
                JSONArray carry = jObj.optJSONArray("JSON_PARAM_MISC_COUNT");
                JSONArray carry2 = jObj.optJSONArray("JSON_PARAM_IMPRESSION_COUNT");
                // Network failures are split up by the pack's response code.
                Reporter.ErrorCodes netStatus = Reporter.ErrorCodes.f_net;
                if (statusCode == Reporter.ErrorCodes.f_net) {
                    // Codes are tested in order: negative, zero, 10 through 14, then by hundreds.
                    // For example, 404 gives f_net_4xx, 5 or 150 gives f_net_1xx, and 600 or more
                    // keeps plain f_net.
                    if (event.statusCode < 0) {
                        netStatus = Reporter.ErrorCodes.f_net_minus;
                    } else if (event.statusCode == 0) {
                        netStatus = Reporter.ErrorCodes.f_net_zero;
                    } else if (event.statusCode == 10) {
                        netStatus = Reporter.ErrorCodes.f_net_10;
                    } else if (event.statusCode == 11) {
                        netStatus = Reporter.ErrorCodes.f_net_11;
                    } else if (event.statusCode == 12) {
                        netStatus = Reporter.ErrorCodes.f_net_12;
                    } else if (event.statusCode == 13) {
                        netStatus = Reporter.ErrorCodes.f_net_13;
                    } else if (event.statusCode == 14) {
                        netStatus = Reporter.ErrorCodes.f_net_14;
                    } else if (event.statusCode < 200) {
                        netStatus = Reporter.ErrorCodes.f_net_1xx;
                    } else if (event.statusCode < 300) {
                        netStatus = Reporter.ErrorCodes.f_net_2xx;
                    } else if (event.statusCode < 400) {
                        netStatus = Reporter.ErrorCodes.f_net_3xx;
                    } else if (event.statusCode < 500) {
                        netStatus = Reporter.ErrorCodes.f_net_4xx;
                    } else if (event.statusCode < 600) {
                        netStatus = Reporter.ErrorCodes.f_net_5xx;
                    }
                } else {
                    // Any status other than f_net is used unchanged for every array.
                    netStatus = statusCode;
                }
                // Each array is reported under the type that matches its key, e.g.
                // JSON_PARAM_LAUNCH_COUNT under launch, all with the same status.
                sendArray(Reporter.EventType.launch, netStatus, readTime);
                sendArray(Reporter.EventType.terminate, netStatus, produceTime);
                sendArray(Reporter.EventType.event, netStatus, consumeTime);
                sendArray(Reporter.EventType.event_v3, netStatus, consumeStatus);
                sendArray(Reporter.EventType.log_data, netStatus, carry);
                sendArray(Reporter.EventType.item_impression, netStatus, carry2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
