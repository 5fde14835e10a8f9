/*
 * Samples the system screen brightness into timestamped records on each change reported to its
 * ContentObserver. The observer has no handler, and on every onChange it calls recordBrightness.
 * That method reads the setting and passes a map of the fraction and time to
 * CommonUtils.addJsonToList along with brightnessRecords.
 */
package app.player.stats;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.CommonUtils;

public class BrightnessObserver {
    public final ArrayList<String> brightnessRecords = new ArrayList<>();
    public volatile boolean observing;
    public final ContentObserver brightnessObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            recordBrightness();
        }
    };

    public final Context context;

    public BrightnessObserver(Context ctx) {
        this.context = ctx;
    }

    public void recordBrightness() {
        HashMap<String, Object> map = new HashMap<>();
        int brightness;
        try {
            // A missing setting is recorded as brightness 0. Other exceptions from the read are
            // not caught here.
            brightness = Settings.System.getInt(this.context.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            brightness = 0;
        }

        // system brightness is 0..255, stored as a 0..1 fraction
        map.put("b", brightness * 1f / 255);
        map.put("t", System.currentTimeMillis());
        CommonUtils.addJsonToList(map, this.brightnessRecords);
    }
}
