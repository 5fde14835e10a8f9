package app.share.cache;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import app.share.util2.Logger2;
import app.share.util2.ShareConfig;

/**
 * Keeps a record of the files the share layer saved into the share directory (downloaded videos,
 * saved images): file name, kind and when it was saved, in the share preferences.
 */
public class VideoCacheManager {

    public static final String KEY_RECORDS = "share_saved_file_records";

    public static class Holder {
        public static final VideoCacheManager INSTANCE = new VideoCacheManager();
    }

    /**
     * Records fileName as saved now; a file saved again keeps only its latest record.
     */
    public synchronized void saveRecord(String fileName, boolean isImage) {
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        JSONObject records = readRecords();
        JSONObject record = new JSONObject();
        try {
            record.put("type", isImage ? "image" : "video");
            record.put("time", System.currentTimeMillis());
            records.put(fileName, record);
        } catch (JSONException e) {
            Logger2.logError("VideoCacheManager", e.toString());
            return;
        }
        SharedPreferences.Editor editor = ShareConfig.getInstance().preferences.edit();
        editor.putString(KEY_RECORDS, records.toString());
        editor.apply();
    }

    private JSONObject readRecords() {
        String stored = ShareConfig.getInstance().preferences.getString(KEY_RECORDS, "");
        if (stored != null && !stored.isEmpty()) {
            try {
                return new JSONObject(stored);
            } catch (JSONException e) {
                Logger2.logError("VideoCacheManager", e.toString());
            }
        }
        return new JSONObject();
    }
}
