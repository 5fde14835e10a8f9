package app.net.base.core.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** Applies a fetched network config's update_interval (seconds): the config is fetched again then. */
public final class ConfigApplier {
    /** The config's fetch, set by whoever fetches it. */
    public static volatile Runnable refresh;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable next = () -> {
        Runnable fetch = refresh;
        if (fetch != null) {
            fetch.run();
        }
    };

    private ConfigApplier() {
    }

    public static void apply(JSONObject config) {
        handler.removeCallbacks(next);
        JSONObject tnc = config.optJSONObject("tnc_config");
        long seconds = tnc == null ? 0 : tnc.optLong("update_interval", 0);
        if (seconds > 0) {
            handler.postDelayed(next, seconds * 1000);
        }
    }
}
