package app.player.stats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the seek (or wait) event the logger has open: the caller fills eventRecord when the event
 * starts, and recordEvent closes it with a reason and code, keeping it as a JSON record.
 */
public class DataStats {
    /** The play session's stats the event is written against; replaced with each new session. */
    public PlaybackStats2 stats;

    public final EventRecord eventRecord = new EventRecord();
    /** Closed events as JSON strings, oldest first. */
    public final List<String> records = new ArrayList<>();
    public long prevValue;
    public long lastValue;
    public long lastDuration;

    /**
     * Closes the open event, if one was started, with the given reason ("seek", "wait", "error",
     * ...) and code, and clears it for the next one.
     */
    public synchronized void recordEvent(String reason, int code) {
        EventRecord r = this.eventRecord;
        if (r.timestamp <= 0L) {
            return;
        }
        long now = System.currentTimeMillis();
        r.duration = Math.max(0L, now - r.timestamp);
        this.lastDuration = r.duration;
        JSONObject json = new JSONObject();
        try {
            json.put("name", r.eventName);
            json.put("t", r.timestamp);
            json.put("from", r.fromTime);
            json.put("to", r.toTime);
            json.put("cost", r.duration);
            json.put("index", r.index);
            json.put("key", r.currentKey);
            json.put("bitrate", r.bitrate);
            json.put("prev", this.prevValue);
            json.put("last", this.lastValue);
            json.put("reason", reason);
            json.put("code", code);
        } catch (JSONException ignored) {
        }
        this.records.add(json.toString());
        r.clear();
    }

    /** Time spent in the open event so far, or the duration of the last closed one. */
    public synchronized long getStatDuration() {
        long start = this.eventRecord.timestamp;
        if (start > 0L) {
            return Math.max(0L, System.currentTimeMillis() - start);
        }
        return this.lastDuration;
    }

    /** The fields of one seek or wait event. */
    public static class EventRecord {
        public long timestamp;
        public String eventName;
        public String fromTime;
        public String toTime;
        public long duration;
        public int index;
        public String currentKey;
        public int bitrate;

        public void clear() {
            timestamp = 0L;
            eventName = null;
            fromTime = null;
            toTime = null;
            duration = 0L;
            index = 0;
            currentKey = null;
            bitrate = 0;
        }
    }
}
