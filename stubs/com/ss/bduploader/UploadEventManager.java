// Stand-in for the maker's BDUploader SDK (com.ss.bduploader, not served by any registry): the
// queue of log events the uploader produces, drained by the app to report them.
package com.ss.bduploader;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadEventManager {
    public static final UploadEventManager instance = new UploadEventManager();

    private JSONArray events = new JSONArray();

    /**
     * Queues one event; it must carry an "event" name to be reported.
     */
    public synchronized void addEvent(JSONObject event) {
        events.put(event);
    }

    /**
     * Returns every queued event and empties the queue; null when nothing is queued.
     */
    public synchronized JSONArray popAllEvents() {
        if (events.length() == 0) {
            return null;
        }
        JSONArray all = events;
        events = new JSONArray();
        return all;
    }
}
