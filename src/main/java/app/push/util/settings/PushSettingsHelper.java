/*
 * Singleton facade over the push settings registry. It fetches the local and online settings
 * objects for the application context and combines them. It also reads the device id from the
 * entries cached by NetworkSsidCache.
 */
package app.push.util.settings;

import com.bytedance.push.settings.LocalSettings;
import com.bytedance.push.settings.PushOnlineSettings;
import com.ss.android.pushmanager.setting.PushMultiProcessSharedProvider;

import app.pushsdk.AppContext;

import push.settings.SettingsRegistry;

import java.util.HashMap;

public class PushSettingsHelper {

  public static PushSettingsHelper instance;

  public PushSettingsHelper() {
    PushMultiProcessSharedProvider.getMultiprocessShared(AppContext.application);
  }

  public static PushSettingsHelper getInstance() {
    if (instance == null) {
      synchronized (PushSettingsHelper.class) {
        if (instance == null) {
          instance = new PushSettingsHelper();
        }
      }
    }
    return instance;
  }

  public final LocalSettings getLocalSettings() {
    return SettingsRegistry.getSettings(AppContext.application, LocalSettings.class);
  }

  public String getLocalValue() {
    return getLocalSettings().getLocalValue();
  }

  public final PushOnlineSettings getOnlineSettings() {
    return SettingsRegistry.getSettings(AppContext.application, PushOnlineSettings.class);
  }

  public boolean isForceRegister() {
    return getLocalSettings().isForceRegister();
  }

  public boolean isOnlineEnabled() {
    // Push counts as enabled only when both flags are on; the && short-circuits, so the online
    // settings are not fetched when the local flag is off.
    return getLocalSettings().isLocalEnabled() && getOnlineSettings().isOnlineEnabled();
  }

  /**
   * Loads the entries into a new map on each call. Returns null when the stored JSON has no
   * non-empty "device_id" entry or cannot be parsed.
   */
  public String getDeviceId() {
    NetworkSsidCache cache = NetworkSsidCache.getInstance();
    HashMap<String, String> ssids = new HashMap<>();
    cache.loadSsids(ssids);
    return ssids.get("device_id");
  }
}
