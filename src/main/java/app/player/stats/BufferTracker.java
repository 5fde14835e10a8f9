package app.player.stats;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bitrate switches the ABR predicted, queued until the player reports the switch; each landed
 * switch is written as a JSON record with its download counters and how long it took.
 */
public class BufferTracker {
    public PlaybackStats2 stats;
    public final List<Segment> segments = new ArrayList<>();
    /** Landed switches as JSON strings, oldest first. */
    public final List<String> records = new ArrayList<>();

    public class Segment {
        public long startTime;
        public String url;
        public long prevBitrate;
        public long bitrate;
        public int segmentIndex;
        public long bandwidth;
        public long rtt;
        public int level;
        public int downloadCount;
        public long downloadBytes;
        public long costMs;

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("t", startTime);
                json.put("url", url);
                json.put("from", prevBitrate);
                json.put("to", bitrate);
                json.put("index", segmentIndex);
                json.put("bw", bandwidth);
                json.put("rtt", rtt);
                json.put("level", level);
                json.put("dl_count", downloadCount);
                json.put("dl_bytes", downloadBytes);
                json.put("cost", costMs);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    /** Writes one landed switch off the player's thread. */
    public static class SegmentTask implements Runnable {
        public final Context context;
        public final BufferTracker tracker;
        public final PlaybackStats2 stats;
        public final Segment segment;

        public SegmentTask(Context context, BufferTracker tracker, PlaybackStats2 stats, Segment segment) {
            this.context = context;
            this.tracker = tracker;
            this.stats = stats;
            this.segment = segment;
        }

        @Override
        public void run() {
            JSONObject json = segment.toJson();
            if (stats != null) {
                try {
                    json.put("session", stats.sessionId);
                } catch (JSONException ignored) {
                }
            }
            synchronized (tracker) {
                tracker.records.add(json.toString());
            }
        }
    }
}
