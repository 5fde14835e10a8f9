/*
 * Keeps the crash configuration cached on disk and decides when to ask CrashConfigLoader for a
 * fresh one. init runs once per process. It checks the memoized key/value cache file with
 * ConfigMatcher, loads the saved strategy JSON into ConfigReader, and calls scheduleRetry if the
 * check returned true. flushTask repeats the same check later on the default handler thread. The
 * static fields restored, initialized, cache and cacheFile carry this state across calls.
 */
package crash.disaster;

import android.os.Message;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;

import app.crash.sdk.AppEnvironment;
import crash.constants.LibPaths;
import io.storage.CrashDirs;
import crash.store.ConfigMatcher;
import npth.crash.store.ConfigReader;
import npth.crash.store.DefaultThreadHolder;
import npth.crash.store.SafeHandler;
import app.crash.sdk.util.CrashUtils;

public class ConfigStore {

    /**
     * 是否已从本地文件加载配置
     */
    public static boolean restored = false;

    public static File cacheFile;


    /**
     * 初始化状态信息
     */
    public static void init() {

        // initialized is set before any work, so a second call returns even if loading below
        // failed.
        if (initialized)
            return;

        initialized = true;

        // 保存的配置文件
        boolean matchCloudFirst = matchesConfig(null);

        // 从本地文件加载配置
        loadCachedJson();

        if (matchCloudFirst) {
            // 尝试获取
            if (AppEnvironment.runtime.isDebugMode()) {
            }
            CrashConfigLoader.scheduleRetry();
        }
    }

    public static void loadCachedJson() {

        // Only a successful parse sets restored, so a missing or unreadable file lets a later call
        // try again.
        if (restored) {
            return;
        }

        // 本地配置文件
        File file = new File(CrashDirs.getCrashDir(AppEnvironment.context), LibPaths.strategyFileName);
        if (!file.exists()) {
            return;
        }
        try {
            String rawJson = CrashUtils.readFileToString(file);
            JSONArray configs = new JSONArray(rawJson);
            ConfigReader.setConfig(configs, false);
            restored = true;
        } catch (Throwable ignored) {
            // On a read or parse failure the reader gets null, with the same false flag the cached
            // load uses.
            ConfigReader.setConfig(null, false);
        }
    }


    public static File getBackupFile() {
        return new File(CrashDirs.getCrashDir(AppEnvironment.context), LibPaths.backupFileName);
    }


    /**
     * The File is built on first call and the same object is returned afterwards.
     */
    public static File getFile() {
        if (cacheFile == null) {
            cacheFile = new File(CrashDirs.getCrashDir(AppEnvironment.context), LibPaths.cacheFileName);
        }
        return cacheFile;
    }

    public static Map<String, String> cache;
    public static boolean initialized;

    /**
     * Reads the key/value map from the cache file once, memoizes it in cache, then asks
     * ConfigMatcher whether it matches lastVer. Any exception returns true, which init and
     * flushTask both treat as a reason to call scheduleRetry.
     */
    public static boolean matchesConfig(String lastVer) {
        File file = getFile();
        try {
            Map<String, String> m = cache;
            if (m == null) {
                m = CrashUtils.readStringMap(file);
            }
            cache = m;
            return ConfigMatcher.matches(m, lastVer);
        } catch (Throwable e) {
            if (AppEnvironment.runtime.isDebugMode()) {
            }
            return true;
        }
    }

    public static final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            // Removes further pending posts of this same runnable, so several scheduleFlush calls
            // queued close together result in one check.
            DefaultThreadHolder.getInstance().handler.removeCallbacks(this);
            if (matchesConfig(null)) {
                CrashConfigLoader.scheduleRetry();
            }
        }
    };

    public static void scheduleFlush(long delay) {
        SafeHandler safeHandler = DefaultThreadHolder.getInstance();
        // The message's callback is flushTask itself, which is what lets
        // removeCallbacks(flushTask) inside the task drop the other pending copies.
        safeHandler.enqueueMessage(Message.obtain(safeHandler.handler, flushTask), delay);
    }
}
