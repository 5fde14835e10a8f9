package app.player.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import app.player.PlayerController;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The players' view of the media data loader: whether it runs (the shared PlayerController is
 * in its started state 0), and the video models registered with it so that it can serve their
 * encrypted streams until they expire.
 */
public enum DataLoader {
    INSTANCE;

    private static final class Entry {
        final JSONObject model;
        final long expiresAt;

        Entry(JSONObject model, long expiresAt) {
            this.model = model;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Entry> models = new HashMap<>();

    public boolean isRunning() {
        return PlayerController.getInstance().state == 0;
    }

    /**
     * Registers a video model (its JSON) for expireSeconds; a model without "video_id" can't be
     * looked up and is not kept. Expired models are dropped on the way.
     */
    public synchronized void registerMedia(JSONObject model, long expireSeconds) {
        long now = SystemClock.elapsedRealtime();
        Iterator<Map.Entry<String, Entry>> it = models.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().expiresAt <= now) {
                it.remove();
            }
        }
        if (model == null) {
            return;
        }
        String videoId = model.optString("video_id");
        if (TextUtils.isEmpty(videoId) || expireSeconds <= 0) {
            return;
        }
        models.put(videoId, new Entry(model, now + expireSeconds * 1000L));
    }
}
