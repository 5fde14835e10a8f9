/*
 * Holds one settings object per module, and each constructed instance is registered by its module
 * name, replacing any earlier entry with that name. find() maps an arbitrary key to a module name
 * through PendingQueues before it looks the module up. toJsonArray() emits one single-key object
 * per module, and setSettings() recomputes the upload flag each time the settings change.
 */
package app.crash.config;

import android.text.TextUtils;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.model.PendingQueues;
import app.crash.sdk.util.CrashUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleConfig {
  public static HashMap<String, ModuleConfig> registry = new HashMap<>();

  public final String moduleName;
  public JSONObject settings;

  public boolean exceptionUploadEnabled;

  public JSONObject debugSettings;
  public JSONObject localSettings;
  public JSONObject remoteSettings;

  public ModuleConfig(JSONObject settings, String moduleName) {
    this.moduleName = moduleName;
    setSettings(settings);
    registry.put(moduleName, this);
    AppEnvironment.runtime.isDebugMode();
  }

  public static ModuleConfig find(Object key) {
    String name = PendingQueues.keyOf(key);
    return TextUtils.isEmpty(name) ? null : registry.get(name);
  }

  public static JSONArray toJsonArray() {
    JSONArray ret = new JSONArray();
    for (Map.Entry<String, ModuleConfig> entry : registry.entrySet()) {
      JSONObject item = new JSONObject();
      CrashUtils.putJson(item, entry.getKey(), entry.getValue().settings);
      ret.put(item);
    }
    return ret;
  }

  public long getSettingsIntervalMs() {
    // The string goes through Long.decode and is treated as seconds: "3600" gives 3600000 ms, and
    // "0x10" gives 16000 ms; a non-numeric string makes decode throw.
    return Long.decode(CrashUtils.getString(settings, "over_all", "get_settings_interval")) * 1000;
  }

  public final void setSettings(JSONObject json) {
    settings = json;
    // The flag is on only when exception_modules.exception.enable_upload is exactly 1; a null json
    // or a missing key (default 0) turns it off.
    exceptionUploadEnabled = json != null && CrashUtils.getInt(json, 0, "exception_modules", "exception", "enable_upload") == 1;
  }
}
