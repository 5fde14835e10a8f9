/*
 * Resolves download settings per task by layering a task's own JSON, taken from the
 * "download_setting" extra of its DownloadInfo, over the global config JSON from DownloadManager.
 * Global flags are loaded once in the static initializer. obtain resolves a task through a
 * single-entry lastSetting shortcut, then a bounded cache, then by building from DownloadInfo.
 * Typed getters return the task value when the key exists and is not listed in disabled_task_keys,
 * and the global value otherwise; getBoolean walks a separate bugfix chain.
 */
package download.setting;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import app.download.ipc.BoundedLinkedMap;
import download.service.DownloadManager;
import download.service.DownloadManager2;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class DownloadSetting {

    public static final BoundedLinkedMap<Integer, DownloadSetting> settingCache = new BoundedLinkedMap<>(16, 16);
    public static final DownloadSetting defaultSetting = new DownloadSetting((JSONObject) null);
    public static boolean disableTaskSetting;
    public static JSONObject disabledTaskKeys;
    public static JSONObject bugfixSettings;
    public static Boolean bugfixDefault;
    public static DownloadSetting lastSetting;
    public final JSONObject settingJson;
    public final JSONObject bugfixJson;
    public final Boolean bugfixEnabled;
    public int taskId;

    static {
        loadGlobalSettings();
    }

    /**
     * bugfixJson stays null when there is no task JSON or "bugfix" is disabled. bugfixEnabled is
     * set only when that object has a "default" key that is not disabled, and it is true only for
     * the value 1.
     */
    public DownloadSetting(JSONObject settingJson) {
        this.settingJson = settingJson;
        JSONObject bugFix = null;
        Boolean bugFixDefault = null;
        if (settingJson != null && !isKeyDisabled("bugfix")) {
            bugFix = settingJson.optJSONObject("bugfix");
            if (bugFix != null && bugFix.has("default") && !isKeyDisabled("default"))
                bugFixDefault = bugFix.optInt("default", 0) == 1;
        }
        this.bugfixJson = bugFix;
        this.bugfixEnabled = bugFixDefault;
    }

    public static DownloadSetting create(DownloadInfo downloadInfo) {
        // With disable_task_setting set to 1, every task shares defaultSetting, whose null JSON
        // sends each getter to the global config.
        if (disableTaskSetting) {
            return defaultSetting;
        }

        // An empty string, and any error while reading extras or parsing the string, yields
        // defaultSetting.
        try {
            downloadInfo.initExtraJson();
            String s = downloadInfo.extraJson.optString("download_setting");
            if (!TextUtils.isEmpty(s)) {
                JSONObject json = new JSONObject(s);
                return new DownloadSetting(json);
            }
        } catch (Throwable ignored) {
        }
        return defaultSetting;
    }

    public static void loadGlobalSettings() {
        JSONObject configJson = DownloadManager.getConfigJson();
        disableTaskSetting = configJson.optInt("disable_task_setting", 0) == 1;
        disabledTaskKeys = configJson.optJSONObject("disabled_task_keys");
        JSONObject bugfix = configJson.optJSONObject("bugfix");
        Boolean defaultFlag = null;
        if (bugfix != null && bugfix.has("default"))
            defaultFlag = bugfix.optInt("default", 0) == 1;
        bugfixSettings = bugfix;
        bugfixDefault = defaultFlag;
    }

    public static boolean isKeyDisabled(String key) {
        // A key counts as disabled only when disabled_task_keys maps it to 1.
        return disabledTaskKeys != null && disabledTaskKeys.optInt(key, 0) == 1;
    }

    public static DownloadSetting getByTaskId(int taskId) {
        return obtain(taskId, null);
    }

    public static DownloadSetting obtain(int taskId, DownloadInfo downloadInfo) {
        // The lastSetting shortcut answers repeated lookups for the same task without taking the
        // cache lock.
        DownloadSetting downloadSetting = lastSetting;
        if (downloadSetting != null && downloadSetting.taskId == taskId) {
            return downloadSetting;
        }

        LinkedHashMap<Integer, DownloadSetting> taskStatusCache = settingCache;

        DownloadSetting setting;
        // Lookup and insert use separate locked sections, so two threads that miss at once may
        // each build a setting, and the later put replaces the earlier.
        synchronized (taskStatusCache) {//LOCKED
            setting = taskStatusCache.get(taskId);
        }//LOCKED
        if (setting == null) {
            // Without a DownloadInfo, the task's info is fetched through DownloadManager2. A
            // missing context or an unknown task resolves to defaultSetting, which is cached as
            // well.
            if (downloadInfo == null) {
                if (disableTaskSetting) {
                    setting = defaultSetting;
                } else {
                    Context context = DownloadManager.getContext();
                    if (context != null) {
                        DownloadInfo info = DownloadManager2.getInstance(context).getDownloadInfo(taskId);
                        if (info != null) {
                            setting = create(info);
                        } else {
                            setting = defaultSetting;
                        }
                    } else {
                        setting = defaultSetting;
                    }
                }
            } else {
                setting = create(downloadInfo);
            }
            synchronized (taskStatusCache) {//LOCKED
                taskStatusCache.put(taskId, setting);
            }//LOCKED
        }
        // When the result is the shared defaultSetting, its taskId takes the latest requested id,
        // so lastSetting matches that task on the next call.
        setting.taskId = taskId;
        lastSetting = setting;
        return setting;
    }

    public static void remove(int taskId) {
        // lastSetting is cleared only if it belongs to this task. The cache entry is then dropped,
        // so the next obtain rebuilds it.
        DownloadSetting current = lastSetting;
        if (current != null && current.taskId == taskId) {
            lastSetting = null;
        }
        LinkedHashMap<Integer, DownloadSetting> taskStatusCache = settingCache;
        synchronized (taskStatusCache) {//LOCKED
            taskStatusCache.remove(taskId);
        }//LOCKED
    }

    public int getInt(String key, int defaultValue) {
        if (this.settingJson != null && this.settingJson.has(key) && !isKeyDisabled(key)) {
            return this.settingJson.optInt(key, defaultValue);
        }
        return DownloadManager.getConfigJson().optInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean bugFixDefault) {
        // The order of precedence is task bugfix key, task bugfix default, global bugfix key,
        // global bugfix default, then the caller's value. A task bugfix of {"default":1} without
        // the key returns true even if the global bugfix sets that key to 0. A disabled key skips
        // only the task level.
        if (this.bugfixJson != null && !isKeyDisabled(key)) {
            if (this.bugfixJson.has(key)) {
                return this.bugfixJson.optInt(key, bugFixDefault ? 1 : 0) == 1;
            }
            if (this.bugfixEnabled != null) {
                return this.bugfixEnabled;
            }
        }

        if (bugfixSettings != null) {
            if (bugfixSettings.has(key)) {
                return bugfixSettings.optInt(key, bugFixDefault ? 1 : 0) == 1;
            }
            if (bugfixDefault != null) {
                return bugfixDefault;
            }
        }

        return bugFixDefault;
    }

    public double getDouble(String key, double defaultValue) {
        if (this.settingJson != null && this.settingJson.has(key) && !isKeyDisabled(key)) {
            return this.settingJson.optDouble(key, defaultValue);
        }
        return DownloadManager.getConfigJson().optDouble(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public JSONObject getJsonObject(String key) {
        if (this.settingJson != null && this.settingJson.has(key) && !isKeyDisabled(key)) {
            return this.settingJson.optJSONObject(key);
        }
        return DownloadManager.getConfigJson().optJSONObject(key);
    }

    public long getLong(String key, long defaultValue) {
        if (this.settingJson != null && this.settingJson.has(key) && !isKeyDisabled(key)) {
            return this.settingJson.optLong(key, defaultValue);
        }
        return DownloadManager.getConfigJson().optLong(key, defaultValue);
    }

    /**
     * A missing key yields "" at either level.
     */
    public String getString(String key) {
        if (this.settingJson != null && this.settingJson.has(key) && !isKeyDisabled(key)) {
            return this.settingJson.optString(key, "");
        }
        return DownloadManager.getConfigJson().optString(key, "");
    }
}
