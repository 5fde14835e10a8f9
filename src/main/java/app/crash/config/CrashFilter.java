/*
 * Decides whether the work guarded by prepare() may run now, and whether a configured rule matches
 * the current crash. prepare() caches the app context and cache directory once; initRuntime() can
 * do this first and also sets forced mode. prepare() then lets cleanStaleFiles veto a run while a
 * recent "corecheck" stamp file exists, and requires the remote settings to enable this device's
 * API level and brand. isRuleMatched reads a named rule from the static settings, and matchesAny
 * and matchesValue test its header_ and java_ conditions against a ValueProvider. All state is
 * static and shared by every caller.
 */
package app.crash.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.crash.nativecrash.NativeImpl;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.ExceptionReporter;
import npth.crash.store.ConfigReader;
import io.storage.CrashDirs;
import app.crash.sdk.util.CrashUtils;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashFilter {
  /**
   * Rule objects keyed by rule name; it starts empty, so isRuleMatched returns false until it is
   * filled.
   */
  public static JSONObject settings = new JSONObject();

  public static Context appContext;

  public static File cacheDir = null;

  public static String[] tempStrings = null;

  public static boolean initialized = false;

  public static boolean forceEnabled = false;
  public static JSONArray ruleList;

  /**
   * Returns false when the cache directory cannot be created, a recent stamp exists, or the API
   * level or brand is not enabled; an exception along the way is logged and the method then
   * returns true.
   */
  public static boolean prepare() {
    try {
      if (!initialized) {
        appContext = AppEnvironment.context;
        cacheDir = CrashDirs.getCacheDir(appContext);
        initialized = true;
        tempStrings = new String[10];
      }


      if (cacheDir == null) return false;

      if (!cacheDir.exists()) {
        if (!cacheDir.mkdir()) return false;
      }

      if (!cleanStaleFiles(new File(CrashDirs.getStorageDir(AppEnvironment.context), CrashDirs.dirName), "corecheck")) {
        return false;
      }

      if (!isApiLevelAllowed()) return false;
      if (!isBrandAllowed()) return false;
    } catch (Throwable e) {
      ExceptionReporter.logger.log("NPTH_CATCH", e);
    }
    return true;
  }

  /**
   * Unlike prepare(), this always re-reads the context, replaces cacheDir only when a context
   * exists, and then passes status to the native side.
   */
  public static void initRuntime(int status) {
    appContext = AppEnvironment.context;
    if (appContext != null) {
      cacheDir = CrashDirs.getCacheDir(appContext);
    }
    initialized = true;
    tempStrings = new String[10];
    if (status > 0) {
      forceEnabled = true;
    }
    NativeImpl.OooO0O0(status);
  }

  /**
   * The first non-empty file with the prefix whose first line holds a past epoch-seconds stamp
   * decides the result: if it is younger than the window, the method returns false; if older, the
   * file is deleted and the method returns true. Unparsable or future stamps are skipped, and if
   * no file decides, the result is true.
   */
  public static boolean cleanStaleFiles(File parent, String prefix) {
    File[] files = parent.listFiles();
    long now = System.currentTimeMillis() / 1000L;
    for (int i = 0; i < files.length; ++i) {
      File file = files[i];

      try {
        if (file.isDirectory()) continue;

        // The configured value replaces the 7-day default only when it is at most 7, so it can
        // shorten the window but never lengthen it.
        int days = 7;
        int index = ConfigReader.findIndex(7, new String[]{"custom_event_settings", "npth_simple_setting", "coredump_gwpasan_check_time"});
        if (index <= 7) days = index;

        if (!file.getName().startsWith(prefix)) continue;
        if (file.length() <= 0) continue;
        long time = Long.parseLong(CrashUtils.readFirstLine(file.getAbsoluteFile()));
        // With days = 7 the limit is 604800 s: a stamp written 3 days (259200 s) ago returns
        // false, and one written 8 days ago is deleted.
        if (now > time && now - time < (days * 24 * 3600)) return false;
        if (now > time && now - time >= (days * 24 * 3600)) {
          CrashUtils.deleteFile(file.getAbsoluteFile());
          return true;
        }
      } catch (Throwable e) {
        ExceptionReporter.logger.log("NPTH_CATCH", e);
      }
    }
    return true;
  }


  /**
   * A first entry of "none" or "all" decides outright; otherwise entry 0 is ignored and entries
   * from index 1 are parsed as SDK levels. So ["x","29","30"] passes on API 30, but ["29","30"]
   * fails on API 29. A missing or empty list returns false.
   */
  public static boolean isApiLevelAllowed() {
    JSONArray enabledApiLevels = CrashUtils.getArray(ConfigReader.getSettings(), "custom_event_settings", "npth_simple_setting", "enable_api_level");
    if (enabledApiLevels != null && enabledApiLevels.length() > 0) {
      if ("none".equals(enabledApiLevels.optString(0))) return false;
      if ("all".equals(enabledApiLevels.optString(0))) return true;
      for (int i = 1; i < enabledApiLevels.length(); ++i) {
        try {
          if (Build.VERSION.SDK_INT == Integer.parseInt(enabledApiLevels.optString(i))) {
            return true;
          }
        } catch (Throwable e) {

        }
      }
    }
    return false;
  }

  /**
   * Same list rules as isApiLevelAllowed, with an exact, case-sensitive brand comparison; an empty
   * brand is rejected before the settings are read.
   */
  public static boolean isBrandAllowed() {
    if (Build.BRAND.isEmpty()) {
      return false;
    }

    JSONArray enabledBrands = CrashUtils.getArray(ConfigReader.getSettings(), "custom_event_settings", "npth_simple_setting", "enable_device_brand");
    if (enabledBrands != null && enabledBrands.length() > 0) {
      if ("none".equals(enabledBrands.optString(0))) return false;
      if ("all".equals(enabledBrands.optString(0))) return true;
      for (int i = 1; i < enabledBrands.length(); ++i) {
        try {
          if (Build.BRAND.equals(enabledBrands.optString(i))) {
            return true;
          }
        } catch (Throwable e) {
          // continue
        }
      }
    }
    return false;
  }

  /**
   * A match in "disable" wins over "enable".
   */
  public static boolean isRuleMatched(String name, ValueProvider value) {
    if (settings == null) {
      return false;
    }

    JSONObject rules = settings.optJSONObject(name);
    if (rules == null) {
      return false;
    }

    if (matchesAny(rules.optJSONArray("disable"), value)) return false;
    return matchesAny(rules.optJSONArray("enable"), value);
  }

  /**
   * Array entries are OR-ed, and the keys within one entry are AND-ed, because the loop stops at
   * the first failing key. An entry with no keys leaves ok false and never matches.
   */
  public static boolean matchesAny(JSONArray dataArray, ValueProvider provider) {
    if (CrashUtils.isEmptyArray(dataArray)) return false;

    for (int i = 0; i < dataArray.length(); ++i) {
      JSONObject item = dataArray.optJSONObject(i);
      if (item != null) {
        Iterator<String> iter = item.keys();
        boolean ok = false;
        while (iter.hasNext()) {
          String key = iter.next();
          if (TextUtils.isEmpty(key)) continue;

          // Stripping the prefix turns "header_os" into a header lookup of "os", and "java_x" into
          // getJava("x").
          if (key.startsWith("header_")) {
            ok = matchesValue(item.optJSONObject(key), provider.getHeader(key.substring(7)));
          } else if (key.startsWith("java_")) {
            ok = matchesValue(item.optJSONObject(key), provider.getJava(key.substring(5)));
          } else {
            // keys without a known prefix do not restrict the match
            ok = true;
          }

          if (!ok) break;
        }
        if (ok) return true;
      } else {
        ExceptionReporter.logger.log("NPTH_CATCH", new IllegalArgumentException("err config: " + dataArray));
      }
    }
    return false;
  }

  /**
   * Both sides are compared as strings, so a null test value equals a "null" entry. "=" checks
   * only the first value, "in" checks every value, and any other op yields false.
   */
  public static boolean matchesValue(JSONObject condition, Object testValue) {
    if (condition == null) return false;
    JSONArray target = condition.optJSONArray("values");
    if (target == null || target.length() == 0) return false;

    String op = condition.optString("op");
    String test = String.valueOf(testValue);
    if (op.equals("=")) {
      return test.equals(String.valueOf(target.opt(0)));
    }
    if (op.equals("in")) {
      for (int i = 0; i < target.length(); ++i) {
        if (String.valueOf(target.opt(i)).equals(test)) {
          return true;
        }
      }
    }

    return false;
  }
}
