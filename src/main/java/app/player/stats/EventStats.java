package app.player.stats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The network-side report the logger fills when the player reports a stall (record), closed by
 * the next seek or wait with its position or code and reason and kept as a JSON record.
 */
public class EventStats {
    /** The play session's stats the report is written against; replaced with each new session. */
    public PlaybackStats2 stats;

    public final Record record = new Record();
    /** Closed reports as JSON strings, oldest first. */
    public final List<String> records = new ArrayList<>();
    /** Set to 1 when a buffering start was seen while the report was open. */
    public int flag;

    /** Closes the open report, if one was filled, with the given value and reason. */
    public synchronized void recordEvent(int value, String reason) {
        Record r = this.record;
        if (r.timestamp <= 0L) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("t", r.timestamp);
            json.put("code", r.code);
            json.put("buffer_ts", r.bufferTs);
            json.put("prepare_ts", r.prepareTs);
            json.put("seek_cost", r.seekCost);
            json.put("key", r.key);
            json.put("bitrate", r.bitrate);
            json.put("source", r.sourceId);
            json.put("abr_used", r.abrUsed);
            json.put("fvl", r.firstVideoLoad);
            json.put("fal", r.firstAudioLoad);
            json.put("dvl", r.downVideoLoad);
            json.put("dal", r.downAudioLoad);
            json.put("bvl", r.bufVideoLoad);
            json.put("bal", r.bufAudioLoad);
            json.put("hit", r.hitCount);
            json.put("miss", r.missCount);
            json.put("cache_hit", r.cacheHit);
            json.put("cdn_node", r.cdnNode);
            json.put("wait1", r.waitTime1);
            json.put("wait2", r.waitTime2);
            json.put("wait3", r.wait3);
            json.put("power", r.power);
            json.put("charging", r.charging);
            json.put("flag", flag);
            json.put("end_value", value);
            json.put("end", reason);
            json.put("end_t", System.currentTimeMillis());
        } catch (JSONException ignored) {
        }
        records.add(json.toString());
        r.clear();
        flag = 0;
    }

    /** One report; unknown readings stay -1. */
    public static class Record {
        public long timestamp;
        public int code;
        public long bufferTs = -1L;
        public long prepareTs = -1L;
        public long seekCost = -1L;
        public String key;
        public int bitrate;
        public String sourceId;
        public int abrUsed = -1;
        public long firstVideoLoad = -1L;
        public long firstAudioLoad = -1L;
        public long downVideoLoad = -1L;
        public long downAudioLoad = -1L;
        public long bufVideoLoad = -1L;
        public long bufAudioLoad = -1L;
        public int hitCount = -1;
        public int missCount = -1;
        public int cacheHit = -1;
        public int cdnNode = -1;
        public long waitTime1 = -1L;
        public long waitTime2 = -1L;
        public long wait3 = -1L;
        public int power = -1;
        public int charging = -1;

        public void clear() {
            timestamp = 0L;
            code = 0;
            bufferTs = -1L;
            prepareTs = -1L;
            seekCost = -1L;
            key = null;
            bitrate = 0;
            sourceId = null;
            abrUsed = -1;
            firstVideoLoad = -1L;
            firstAudioLoad = -1L;
            downVideoLoad = -1L;
            downAudioLoad = -1L;
            bufVideoLoad = -1L;
            bufAudioLoad = -1L;
            hitCount = -1;
            missCount = -1;
            cacheHit = -1;
            cdnNode = -1;
            waitTime1 = -1L;
            waitTime2 = -1L;
            wait3 = -1L;
            power = -1;
            charging = -1;
        }
    }
}
