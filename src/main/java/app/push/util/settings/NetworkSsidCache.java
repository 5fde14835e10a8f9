/*
 * Lazily created singleton over the multi-process shared store. It answers whether the app is in
 * the foreground, reading the store when its provider is reachable and otherwise the in-process
 * activity observer. It also copies the string pairs saved as JSON under the "ssids" key into a
 * map the caller supplies.
 */
package app.push.util.settings;

import app.device.rom2.BdPushLog;
import app.hybrid.monitor.util.CommonUtils;
import app.lifecycle4.ActivityObserver;
import app.pushsdk.AppContext;

import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class NetworkSsidCache {

  public static NetworkSsidCache instance;

  public PushMultiProcessSharedProvider.MultiProcessShared settings;

  public NetworkSsidCache() {
    this.settings = PushMultiProcessSharedProvider.getMultiprocessShared(AppContext.application);
  }

  public static synchronized NetworkSsidCache getInstance() {
    if (instance == null) {
      synchronized (NetworkSsidCache.class) {
        if (instance == null) {
          instance = new NetworkSsidCache();
        }
      }
    }
    return instance;
  }

  public boolean isAppForeground() {
    if (!settings.localOnly && PushMultiProcessSharedProvider.isProviderAvailable(settings.context)) {
      return settings.getBoolean("current_app_foreground", false);
    }
    // Called only for its null check, so a missing observer fails fast; the answer itself comes
    // from the static background flag.
    Objects.requireNonNull(ActivityObserver.getInstance());
    return !ActivityObserver.sInBackground;
  }

  /**
   * Any read or parse failure is swallowed, and the map keeps whatever entries were added before
   * it. Pairs with an empty key or an empty value are skipped, so {"a":"1","b":""} adds only a.
   */
  public void loadSsids(Map<String, String> ssids) {
    if (BdPushLog.enabled) {
      BdPushLog.logDebug("PushService", "getSSIDs start");
    }
    try {
      String ssidsStr = settings.getString("ssids", "");
      if (CommonUtils.isEmptyString(ssidsStr)) {
        return;
      }

      if (CommonUtils.isEmptyString(ssidsStr)) {
        return;
      }

      JSONObject ssidsJson = new JSONObject(ssidsStr);

      Iterator<String> keys = ssidsJson.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        String value = ssidsJson.getString(key);
        if (CommonUtils.isEmptyString(key) || CommonUtils.isEmptyString(value)) {
          continue;
        }
        ssids.put(key, value);
      }

    } catch (Exception e) {
    }
  }
}
