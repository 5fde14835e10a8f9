/*
 * Appends a timestamped JSON record of each valid width and height it is given.
 */
package app.player.stats;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SizeChangeTracker {
    public final ArrayList<String> records = new ArrayList<>();
    public int width;
    public int height;
    public int sampleCount;
    public int maxSize;

    public final void recordSize(int newWidth, int newHeight) {
        // A zero or negative dimension is ignored entirely. Example: recordSize(1920, 1080) stores
        // {"w":1920,"h":1080,"t":…}, while recordSize(0, 1080) stores nothing.
        if (newWidth > 0 && newHeight > 0) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("w", newWidth);
            map.put("h", newHeight);
            map.put("t", System.currentTimeMillis());
            try {
                this.records.add(new JSONObject(map).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Once a record is written, the width and height fields are reset to 0.
            this.width = 0;
            this.height = 0;
        }
    }
}
