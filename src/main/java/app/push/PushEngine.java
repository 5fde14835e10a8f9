package app.push;

import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.alive.PushHeartbeat;
import app.device.rom2.BdPushLog;
import app.push.bridge.PushReceiver;
import app.push.config.PushConfigFactory;
import app.push.util.settings.NetworkSsidCache;

/**
 * The process's push engine (ConfigHolder.analytics): holds the push configuration once push
 * setup has run.
 */
public class PushEngine implements PushReceiver {
    public PushConfig config;
    public PushConfigFactory configFactory;
    /**
     * Set by the first setup, so the setup runs once per engine.
     */
    public final AtomicBoolean started = new AtomicBoolean(false);
    public PushHeartbeat heartbeat;

    /**
     * Stores the device's ids (ssids) where the push processes read them back
     * (NetworkSsidCache.loadSsids); unchanged ids are stored again only when forced.
     */
    public void reportSsids(HashMap<String, String> ssids, boolean force) {
        if (ssids == null || ssids.isEmpty()) return;
        NetworkSsidCache cache = NetworkSsidCache.getInstance();
        Map<String, String> stored = new HashMap<>();
        cache.loadSsids(stored);
        if (!force && stored.equals(ssids)) return;
        PushMultiProcessSharedProvider.Editor editor = cache.settings.edit();
        editor.values.put("ssids", new JSONObject(ssids).toString());
        editor.apply();
        BdPushLog.logDebug("PushService", "ssids stored: " + ssids.keySet());
    }
}
