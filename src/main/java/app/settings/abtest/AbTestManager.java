/*
 * Tracks A/B experiment exposure across three private preferences files. A JSON map from keys to
 * numeric vids is stored in one file. recordExposure copies a key's vid into the exposed file, and
 * saveLocalExposure adds strings to the local file, which also holds a version marker.
 * buildExposureInfo joins the stored values of both exposure files into one comma-separated
 * string. setVidInfo replaces the map and prunes exposed entries that no longer match, while
 * saveVersionCode wipes the local file when the stored version differs. Static flags and maps are
 * shared by every instance, and getInstance returns a lazily built singleton.
 */
package app.settings.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.android.pi.settings.config.SettingsConfigProviderImpl;

import settings.core.SettingsClient;
import app.settings.api.SettingsBase;
import app.settings.core.SettingsHost;
import app.settings.impl.SettingsExecutors;
import app.settings.listener.none.NoOpSettingsListener;

import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class AbTestManager {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile AbTestManager instance;
    /**
     * Set by the first saveVersionCode call, so later calls on the same instance return at once.
     */
    public volatile boolean versionChecked;
    /**
     * Maps experiment keys to vids, loaded from "key_vid_info" at construction and replaced by
     * setVidInfo; stays null when nothing is stored or the stored text fails to parse.
     */
    public JSONObject vidInfo;
    public SharedPreferences vidPrefs, exposedPrefs;
    public SharedPreferences localExposedPrefs;
    public SharedPreferences.Editor exposedEditor;
    public SharedPreferences.Editor localExposedEditor;

    public static volatile boolean recording, enabled;
    /**
     * Used as a set: values are empty strings, and tryMarkExposed only checks whether a key is
     * present.
     */
    public static ConcurrentHashMap exposedKeys = new ConcurrentHashMap();
    /**
     * Latest wall-clock milliseconds for each key passed to recordExposure, overwritten on repeat
     * calls.
     */
    public static ConcurrentHashMap exposureTimes = new ConcurrentHashMap();
    public static SettingsHost host;

    /**
     * -1 means unset; updateElapsedTime fixes it on its first call.
     */
    public static volatile long baseTime = -1;

    public static volatile long elapsedTime = -1;
    public static volatile SettingsBase listener;

    public AbTestManager(Context application) {
        vidPrefs = application.getSharedPreferences("__ab_vid_info.sp", Context.MODE_PRIVATE);
        exposedPrefs = application.getSharedPreferences("__ab_exposed_info.sp", Context.MODE_PRIVATE);
        localExposedPrefs = application.getSharedPreferences("__ab_local_exposed_info.sp", Context.MODE_PRIVATE);
        // One editor per file is kept and reused, so edits from different methods accumulate on it
        // until apply is called.
        localExposedEditor = localExposedPrefs.edit();
        exposedEditor = exposedPrefs.edit();
        String json = vidPrefs.getString("key_vid_info", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                vidInfo = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 读取共享执行器引用，未继续使用
        ExecutorService service = SettingsExecutors.writer;
    }

    public static AbTestManager getInstance(Context app) {
        // Only the first caller's context is used to build the instance; contexts passed later are
        // ignored.
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    instance = new AbTestManager(app);
                }
            }
        }
        return instance;
    }

    // 返回距首次调用以来经过的毫秒数
    public static long updateElapsedTime() {
        // For example, the first call sets baseTime to now and returns 0, and a call 250 ms later
        // returns 250.
        if (baseTime < 0) {
            baseTime = System.currentTimeMillis();
        }
        elapsedTime = System.currentTimeMillis() - baseTime;
        return elapsedTime;
    }

    public static boolean tryMarkExposed(String key) {
        if (!recording) {
            return false;
        }
        // putIfAbsent is atomic, so when threads race on a new key exactly one gets true; while
        // recording is off, keys are not stored at all.
        if (AbTestManager.exposedKeys.putIfAbsent(key, "") != null) {
            return false;
        }
        return true;
    }

    // 拼接已曝光的ID，以逗号分隔
    public String buildExposureInfo() {
        SharedPreferences prefs;
        // Null only when neither source exists; otherwise the result may be an empty string.
        if (vidInfo == null && localExposedPrefs == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (vidInfo != null && vidInfo != null) {
            try {
                // The joined items are the vid strings that recordExposure wrote to exposedPrefs,
                // not the entries of vidInfo itself.
                Collection<?> vidCollection = this.exposedPrefs.getAll().values();
                for (Object item : vidCollection) {
                    // A comma goes only before non-first items, so values "12" and "34" give
                    // "12,34".
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(item);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.toString();
        }
        if (localExposedPrefs != null && (prefs = localExposedPrefs) != null) {
            try {
                Map<String, ?> valueMap = prefs.getAll();
                for (Map.Entry<String, ?> entry : valueMap.entrySet()) {
                    String key = entry.getKey();
                    // Skips the version marker written by saveVersionCode so it never appears in
                    // the list.
                    if (TextUtils.equals(key, "key_update_version_code")) {
                        continue;
                    }
                    Object item = entry.getValue();
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.toString();
        }
        String info = builder.toString();
        return info;
    }

    public void recordExposure(String key) {
        long currentTime = System.currentTimeMillis();
        exposureTimes.put(key, currentTime);
        if (listener != null) {
            Objects.requireNonNull((NoOpSettingsListener) listener);
            if (SettingsConfigProviderImpl.getDefaultFlag()) {
                SettingsHost settingsHost = host;
                if (settingsHost != null) {
                    Objects.requireNonNull(((SettingsClient) settingsHost).config);
                }
            }
        }
        // optLong gives 0 for a missing or non-numeric key, so only keys with a positive vid are
        // stored.
        if (this.vidInfo != null) {
            // Shares the monitor with the synchronized setVidInfo, so swapping the map cannot
            // interleave with this read-and-write; vidInfo is re-read inside the lock.
            synchronized (this) {
                JSONObject vidJson = this.vidInfo;
                if (vidJson != null) {
                    long vid = vidJson.optLong(key);
                    if (vid > 0) {
                        if (!this.exposedPrefs.contains(key)) {
                            this.exposedEditor.putString(key, String.valueOf(vid)).apply();
                        } else {
                            try {
                                // Rewrites only a changed vid: stored "12" and map value 15 writes
                                // "15". A stored value that cannot be parsed is logged and left
                                // unchanged.
                                if (vid != Long.parseLong(this.exposedPrefs.getString(key, "0"))) {
                                    this.exposedEditor.putString(key, String.valueOf(vid)).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    public void saveLocalExposure(String sn) {
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        if (localExposedPrefs != null) {
            synchronized (this) {
                SharedPreferences prefs = localExposedPrefs;
                if (prefs != null && !prefs.contains(sn)) {
                    // Key and value are the same string, so buildExposureInfo lists the string
                    // itself. Uses a fresh editor rather than localExposedEditor.
                    localExposedPrefs.edit().putString(sn, sn).apply();
                }
            }
        }
    }

    public void saveVersionCode(String versionCode) {
        if (versionChecked) {
            return;
        }
        versionChecked = true;
        SharedPreferences it = this.localExposedPrefs;
        if (it != null) {
            SharedPreferences.Editor editor = this.localExposedEditor;
            if (editor != null) {
                String localVersionCode = it.getString("key_update_version_code", "");
                // With no stored version, the given one is recorded (empty when null) and existing
                // entries are kept.
                if (TextUtils.isEmpty(localVersionCode)) {
                    if (TextUtils.isEmpty(versionCode)) {
                        localExposedEditor.putString("key_update_version_code", "").apply();
                    } else {
                        localExposedEditor.putString("key_update_version_code", versionCode).apply();
                    }
                } else if (!TextUtils.equals(localVersionCode, versionCode)) {
                    // For example, stored "100" and given "101" (or null) removes every entry,
                    // including the version key. A later instance then records the new version
                    // afresh.
                    localExposedEditor.clear().apply();
                }
            }
        }
    }

    /**
     * vidId must be non-null, because its toString is called.
     */
    public synchronized void setVidInfo(JSONObject vidId) {
        this.vidInfo = vidId;
        vidPrefs.edit().putString("key_vid_info", vidId.toString()).apply();
        // Drops exposed entries whose key left the map or whose vid changed, so buildExposureInfo
        // reports only current vids; the removals are batched on exposedEditor and committed by
        // the single apply at the end.
        Set<String> keys = exposedPrefs.getAll().keySet();
        for (String key : keys) {
            if (!vidInfo.has(key)) {
                exposedEditor.remove(key);
                continue;
            }
            try {
                if (vidInfo.optLong(key) != Long.parseLong(exposedPrefs.getString(key,
                        "0"))) {
                    exposedEditor.remove(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        exposedEditor.apply();
    }
}
