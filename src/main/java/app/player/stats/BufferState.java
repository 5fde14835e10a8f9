package app.player.stats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the buffering stall the logger has open: the caller fills info when the stall starts,
 * and mark closes it with the reason it ended ("seek", "wait", ...), keeping it as a JSON record.
 */
public class BufferState {
    /** The play session's stats the stall is written against; replaced with each new session. */
    public PlaybackStats2 stats;

    public final Info info = new Info();
    /** Closed stalls as JSON strings, oldest first. */
    public final List<String> records = new ArrayList<>();
    /** Set to 1 when the player reported a stall that differs from the logger's own state. */
    public int diffFlag;

    /** Closes the open stall, if one was started, with the given reason. */
    public synchronized void mark(String endReason) {
        Info i = this.info;
        if (i.timestamp <= 0L) {
            return;
        }
        long cost = Math.max(0L, System.currentTimeMillis() - i.timestamp);
        i.bufferDuration = (int) Math.min(Integer.MAX_VALUE, cost);
        JSONObject json = new JSONObject();
        try {
            json.put("t", i.timestamp);
            json.put("pos", i.position);
            json.put("index", i.bufferCount);
            json.put("reason", i.reason);
            json.put("end", endReason);
            json.put("cost", i.bufferDuration);
            json.put("key", i.currentKey);
            json.put("bitrate", i.bitrate);
            json.put("session", i.sessionName);
            json.put("abr_used", i.abrUsed);
            json.put("latency", i.playerLatency);
            json.put("fvl", i.firstVideoLatency);
            json.put("fal", i.firstAudioLatency);
            json.put("dvl", i.decodeVideoLatency);
            json.put("dal", i.decodeAudioLatency);
            json.put("bvl", i.bufferVideoLatency);
            json.put("bal", i.bufferAudioLatency);
            json.put("diff", diffFlag);
        } catch (JSONException ignored) {
        }
        records.add(json.toString());
        int lastDuration = i.bufferDuration;
        i.clear();
        i.bufferDuration = lastDuration;
        diffFlag = 0;
    }

    /** Time spent in the open stall so far, or the duration of the last closed one. */
    public synchronized long getBufferDuration() {
        long start = this.info.timestamp;
        if (start > 0L) {
            return Math.max(0L, System.currentTimeMillis() - start);
        }
        return this.info.bufferDuration;
    }

    /** The facts of one stall; latencies are -1 until the player reports them. */
    public static class Info {
        public long timestamp;
        public int position;
        public int bufferCount;
        public String reason;
        public String currentKey;
        public int bitrate;
        public String sessionName;
        public int abrUsed = -1;
        public long playerLatency = -1L;
        public long firstVideoLatency = -1L;
        public long firstAudioLatency = -1L;
        public long decodeVideoLatency = -1L;
        public long decodeAudioLatency = -1L;
        public long bufferVideoLatency = -1L;
        public long bufferAudioLatency = -1L;
        /** Length of the last closed stall, in ms. */
        public int bufferDuration;

        public void clear() {
            timestamp = 0L;
            position = 0;
            bufferCount = 0;
            reason = null;
            currentKey = null;
            bitrate = 0;
            sessionName = null;
            abrUsed = -1;
            playerLatency = -1L;
            firstVideoLatency = -1L;
            firstAudioLatency = -1L;
            decodeVideoLatency = -1L;
            decodeAudioLatency = -1L;
            bufferVideoLatency = -1L;
            bufferAudioLatency = -1L;
            bufferDuration = 0;
        }
    }
}
