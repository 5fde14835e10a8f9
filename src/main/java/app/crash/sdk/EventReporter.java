package app.crash.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import crash.disaster.FriendListAdapter;

/**
 * Posts the crash SDK's own events (a name and its values) to the event upload address, off the
 * caller's thread.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(final String event, final JSONObject values, final JSONObject header) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("header", header == null ? new JSONObject() : header);
                    body.put("data", new JSONArray().put(new JSONObject().put("service", event).put("extra", values)));
                    FriendListAdapter.postJson(FriendListAdapter.signUrl(AppEnvironment.runtime.getEventUploadUrl(), header), body.toString());
                } catch (Throwable ignored) {
                }
            }
        }, "npth-event").start();
    }
}
