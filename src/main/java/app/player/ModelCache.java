package app.player;

import android.os.SystemClock;
import android.text.TextUtils;

import app.media.info.MediaInfo;

import java.util.HashMap;

/**
 * Cache of fetched video models, by video id and play URL, so a replay can start without asking
 * the server again. An entry lives expireSeconds (when positive) or the model's own lifetime; the
 * player marks it expired on lookup. Guarded by the cache's own lock.
 */
public class ModelCache {
    /** Lifetime of every entry in seconds; 0 or less lets each model's lifetime decide. */
    public static int expireSeconds;

    /** One cached model and when it was stored (elapsedRealtime, ms). */
    public static class CacheEntry {
        public final MediaInfo model;
        public final long createdAt;
        public boolean expired;

        public CacheEntry(MediaInfo model) {
            this.model = model;
            this.createdAt = SystemClock.elapsedRealtime();
        }
    }

    public final HashMap<String, CacheEntry> entries = new HashMap<>();

    /** The key of a model: the video id, or the play URL when there is none; null when both are empty. */
    public String buildKey(String videoId, String playUrl) {
        if (!TextUtils.isEmpty(videoId)) {
            return videoId;
        }
        return TextUtils.isEmpty(playUrl) ? null : playUrl;
    }

    public synchronized void put(String videoId, String playUrl, MediaInfo model) {
        String key = buildKey(videoId, playUrl);
        if (key != null && model != null) {
            entries.put(key, new CacheEntry(model));
        }
    }

    public synchronized void remove(String videoId, String playUrl) {
        String key = buildKey(videoId, playUrl);
        if (key != null) {
            entries.remove(key);
        }
    }
}
