/*
 * Gathers three settings objects into one JSON config and, on the first run only, uses it to set
 * up the shared EvriLinManager: storage paths, a free-space reading, scan rules, clear thresholds
 * and unused-directory paths. The scan rules, thresholds and paths are written into
 * StorageConfigManager's scanConfig, options and pathRules. A foreground listener is registered
 * and the manager's calculate task is posted on every run. Once the manager's initialized flag is
 * set, later runs skip setup and only post the task.
 */
package app.monitor.adapter;

import android.app.Application;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;

import app.evrilin.EvriLinManager;
import app.slide.preview.ActivityStack;

import com.bytedance.android.pi.log.PiLog;
import com.bytedance.android.pi.quality.disk.settings.StorageManagerAppSettings;
import com.bytedance.android.pi.quality.disk.settings.StorageMonitorDirsSettings;
import com.bytedance.android.pi.quality.disk.settings.UnusedDirsSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

import settings.core.ServiceLocator;
import storage.config.StorageConfigManager;
import storage.config2.PathRules;
import storage.config2.ScanConfig;
import storage.config2.StorageManagerConfig;

/**
 * Collects three settings objects into one config and initializes EvriLinManager once, then
 * posts its monitor task.
 */
public final class EvriLinInitTask implements Runnable {
    /**
     * Used as the source of both the application context and the manager's context, so it must not
     * be null; the check in run throws at once otherwise.
     */
    public final Application application;

    public EvriLinInitTask(Application application) {
        this.application = application;
    }

    @Override
    public final void run() {
        // Every throwable, including the checked JSONException from JSONObject.put, is caught here
        // and rethrown unchanged through sneakyThrow, so run can keep the Runnable signature.
        try {
            Context context = this.application;
            Intrinsics.checkNotNullParameter(context, "$application");
            StartupCallback callback = StartupCallback.INSTANCE;
            JSONObject config = new JSONObject();
            JSONObject storageManagerConfigObj = ServiceLocator.get(StorageManagerAppSettings.class)
                    .getStorageManagerConfigObj();
            JSONObject storageMonitorDirsObj = ServiceLocator.get(StorageMonitorDirsSettings.class)
                    .getStorageMonitorDirsObj();
            JSONObject unusedDirsObj = ServiceLocator.get(UnusedDirsSettings.class).getUnusedDirsObj();
            // Any of the three settings objects may be null; only the non-null ones are logged.
            if (storageManagerConfigObj != null) {
                PiLog.d("PiStorageTask", storageManagerConfigObj.toString());
            }
            if (storageMonitorDirsObj != null) {
                PiLog.d("PiStorageTask", storageMonitorDirsObj.toString());
            }
            if (unusedDirsObj != null) {
                PiLog.d("PiStorageTask", unusedDirsObj.toString());
            }
            // This registration happens on every run, before the initialized check, so it is not
            // limited to the first run.
            ActivityStack.addForegroundListener(callback);
            // When a settings object is null, org.json's put removes the key instead of storing
            // it, so the matching optJSONObject lookup below returns null and that section is
            // skipped.
            config.put("storage_manager_config", storageManagerConfigObj);
            config.put("storage_monitor_dirs_config", storageMonitorDirsObj);
            config.put("tt_unused_dirs", unusedDirsObj);
            EvriLinManager manager = EvriLinManager.getInstance();
            MonitorAdapter monitor = new MonitorAdapter();
            LogAdapter logger = new LogAdapter();
            // The whole setup block runs only while the flag is false; the flag is set at the end
            // of the block, after every config section has been applied.
            if (!manager.initialized) {
                Context appContext = manager.context = context.getApplicationContext();
                manager.smallStatsEnabled = true;
                manager.preferences = appContext.getSharedPreferences("DISK_QUALITY", Context.MODE_PRIVATE);
                manager.monitor = monitor;
                manager.logger = logger;
                try {
                    // getExternalFilesDir can return null, and getParent would then throw; the
                    // catch turns any such failure into a null path, so setup carries on.
                    manager.externalStoragePath = manager.context.getExternalFilesDir(null).getParent();
                } catch (Exception e) {
                    manager.externalStoragePath = null;
                }
                try {
                    manager.internalStoragePath = manager.context.getFilesDir().getParent();
                } catch (Exception e) {
                    manager.internalStoragePath = null;
                }
                // Only non-empty paths are added, external before internal; when both lookups
                // fail, storagePaths gets no new entries.
                if (!TextUtils.isEmpty(manager.externalStoragePath)) {
                    manager.storagePaths.add(manager.externalStoragePath);
                }
                if (!TextUtils.isEmpty(manager.internalStoragePath)) {
                    manager.storagePaths.add(manager.internalStoragePath);
                }
                // Free space is read only when no earlier value is stored; a null external path
                // makes StatFs throw, so clearedSize stays 0.
                if (manager.clearedSize == 0L) {
                    try {
                        String path = manager.externalStoragePath;
                        manager.clearedSize = new StatFs(path).getAvailableBytes();
                    } catch (Exception e) {
                        manager.clearedSize = 0L;
                    }
                }
                StorageConfigManager configManager = StorageConfigManager.getInstance();
                // Each nested level (SpecialEvent, Intern, SmallEvent) is optional; a missing
                // level leaves the scanConfig fields it would have set unchanged.
                JSONObject monitorDirsConfig = config.optJSONObject("storage_monitor_dirs_config");
                ScanConfig scanConfig = configManager.scanConfig;
                if (monitorDirsConfig != null) {
                    JSONObject specialEvent = monitorDirsConfig.optJSONObject("SpecialEvent");
                    if (specialEvent != null) {
                        JSONObject intern = specialEvent.optJSONObject("Intern");
                        if (intern != null) {
                            // parseNameSets and parseStringList results are assigned directly, so
                            // whatever they return for an absent key replaces the previous value.
                            scanConfig.dataDirNames = scanConfig.parseNameSets(intern.optJSONObject("specialDirsMap"));
                            scanConfig.excludePaths = scanConfig.parseStringList(intern.optJSONArray("firstLevelRandomDirsList"));
                            JSONObject secondLevelMap = intern.optJSONObject("secondLevelRandomMap");
                            HashMap<String, List<String>> map;
                            // Each key maps to its parsed list, or to an empty list when its array
                            // is missing or empty. For example, {"a":["x"],"b":[]} gives {a=[x],
                            // b=[]}, while {} gives an empty map that becomes null below.
                            if (secondLevelMap != null) {
                                map = new HashMap<>();
                                Iterator<String> iterator = secondLevelMap.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONArray array = secondLevelMap.optJSONArray(key);
                                    if (array != null && array.length() != 0) {
                                        map.put(key, scanConfig.parseStringList(array));
                                        continue;
                                    }
                                    map.put(key, new ArrayList<>());
                                }
                                if (map.isEmpty()) {
                                    map = null;
                                }
                            } else {
                                map = null;
                            }
                            scanConfig.dirFileRules = map;
                        }
                        // Only SpecialEvent is required for this assignment, so webDirNames is set
                        // even when Intern is absent.
                        scanConfig.webDirNames = scanConfig.parseNameSets(specialEvent.optJSONObject("externSpecialDirsMap"));
                    }
                    JSONObject smallEvent = monitorDirsConfig.optJSONObject("SmallEvent");
                    if (smallEvent != null) {
                        // Unlike the name-set fields, each of these three sets is replaced only
                        // when the parsed list is non-null and non-empty; otherwise the earlier
                        // set is kept.
                        ArrayList firstLevel = scanConfig.parseStringList(smallEvent.optJSONArray("firstLevelSet"));
                        if (firstLevel != null && !firstLevel.isEmpty()) {
                            scanConfig.scanDirNames = new HashSet<>(firstLevel);
                        }
                        ArrayList secondLevel = scanConfig.parseStringList(smallEvent.optJSONArray("secondLevelSet"));
                        if (secondLevel != null && !secondLevel.isEmpty()) {
                            scanConfig.monitoredNames = new HashSet<>(secondLevel);
                        }
                        ArrayList normalRandom = scanConfig.parseStringList(smallEvent.optJSONArray("normalRandomDirsSet"));
                        if (normalRandom != null && !normalRandom.isEmpty()) {
                            scanConfig.ignoredNames = new HashSet<>(normalRandom);
                        }
                        scanConfig.nestedDirNames = scanConfig.parseNameSets(smallEvent.optJSONObject("specialModulesMap"));
                    }
                    // Entries are appended to scanPaths in array order without clearing it first;
                    // optString turns non-string entries into strings.
                    JSONArray extraPaths = monitorDirsConfig.optJSONArray("extra_path");
                    if (extraPaths != null) {
                        for (int index = 0; index < extraPaths.length(); index++) {
                            scanConfig.scanPaths.add(extraPaths.optString(index));
                        }
                    }
                }
                JSONObject managerConfig = config.optJSONObject("storage_manager_config");
                StorageManagerConfig options = configManager.options;
                if (managerConfig != null) {
                    // Each opt call falls back to its default when the key is absent. For example,
                    // storage_clear_time_ms defaults to 86400000 ms (24 h), and the threshold
                    // defaults to 314572800 bytes (300 × 1024 × 1024). When the whole object is
                    // absent, none of these fields are touched.
                    options.storageClearTimeMs = managerConfig.optLong("storage_clear_time_ms", 86400000L);
                    options.storageClearThresholdByte = managerConfig.optLong("storage_clear_threshold_byte", 314572800L);
                    options.featureStorageManagerSwitchOn = managerConfig.optBoolean("feature_storage_manager_switch_on", true);
                    options.storageSmallDirReportThresholdByte = managerConfig.optLong("storage_small_dir_report_threshold_byte", 3145728L);
                    options.storageTestReportEnable = managerConfig.optBoolean("test_report_enable", false);
                    options.storageTestReportIntervalMs = managerConfig.optLong("test_report_interval_ms", 1800000L);
                    options.storageFullMonitorEnable = managerConfig.optBoolean("storage_full_monitor_enable", true);
                    options.storageFullMonitorReportThresholdByte = managerConfig.optLong("storage_full_monitor_report_threshold", 102400L);
                    // The retry count comes from the extra_dirs_pos key and is 4 when that key is
                    // absent.
                    options.retryCount = managerConfig.optInt("extra_dirs_pos", 4);
                }
                JSONObject unusedDirsConfig = config.optJSONObject("tt_unused_dirs");
                PathRules pathRules = configManager.pathRules;
                if (unusedDirsConfig != null) {
                    JSONArray unusedDirs = unusedDirsConfig.optJSONArray("unusedDirs");
                    // The unusedDirs paths are added to pathRules.paths one by one, in array
                    // order.
                    if (unusedDirs != null) {
                        for (int i = 0; i < unusedDirs.length(); i++) {
                            String path = unusedDirs.optString(i);
                            pathRules.paths.add(path);
                        }
                    }
                }
                // The flag is set here, before logging, so a throw anywhere earlier in the block
                // leaves it false and setup runs again on the next run.
                manager.initialized = true;
                manager.logger.i("DISK_QUALITY_MANAGER", "EvriLinManager initialize");
            }
            // This check also holds right after a first-time setup, so the calculate task is
            // posted on the first run and on every later one.
            if (manager.initialized) {
                manager.monitor.postTask(manager.calculateTask);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws; the throw keyword only satisfies the compiler's check
            // that this path does not fall through.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (e.g. from JSONObject.put) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original throwable propagates with
        // its own type and stack trace.
        throw (T) thrown;
    }
}
