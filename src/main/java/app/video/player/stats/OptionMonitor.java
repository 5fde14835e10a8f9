package app.video.player.stats;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Built when a player's option 618 is switched on: watches the system's animator duration scale
 * (developer option that changes frame pacing) and keeps its current value for the player's
 * reports. It registers on construction and stays registered for the process.
 */
public final class OptionMonitor {
    public final Context context;
    public volatile float animatorScale = 1f;

    public OptionMonitor(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
        if (this.context == null) {
            return;
        }
        read();
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.context.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE), false,
                new ContentObserver(new Handler(looper)) {
                    @Override
                    public void onChange(boolean selfChange) {
                        read();
                    }
                });
    }

    private void read() {
        animatorScale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
    }
}
