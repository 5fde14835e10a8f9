package npth.crash.store;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crash.sdk.AppEnvironment;
import app.crash.sdk.util.CrashUtils;
import crash.constants.LibPaths;
import io.storage.CrashDirs;

/**
 * The crash settings in force: a list of {app key: settings} entries, read for this app's key.
 */
public final class ConfigReader {
    private static volatile JSONArray configs;

    private ConfigReader() {
    }

    /**
     * Takes new settings (null clears them); with save they are also written where the next start
     * restores them from.
     */
    public static void setConfig(JSONArray newConfigs, boolean save) {
        configs = newConfigs;
        if (save && newConfigs != null && AppEnvironment.context != null) {
            File dir = CrashDirs.getCrashDir(AppEnvironment.context);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, LibPaths.strategyFileName))) {
                out.write(newConfigs.toString().getBytes(StandardCharsets.UTF_8));
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * This app's settings: the entry under its key, else the first entry; null without settings.
     */
    public static JSONObject getSettings() {
        JSONArray current = configs;
        if (current == null || current.length() == 0) {
            return null;
        }
        AppEnvironment.EnvInfo env = AppEnvironment.getEnvInfo();
        String key = env == null ? null : env.getAppKey();
        for (int i = 0; i < current.length(); i++) {
            JSONObject entry = current.optJSONObject(i);
            if (entry != null && key != null && entry.optJSONObject(key) != null) {
                return entry.optJSONObject(key);
            }
        }
        JSONObject first = current.optJSONObject(0);
        if (first == null || first.length() == 0) {
            return null;
        }
        return first.optJSONObject(first.keys().next());
    }

    /** The int at a path of keys in this app's settings, 0 when absent. */
    public static int getInt(String... keys) {
        return CrashUtils.getInt(getSettings(), 0, keys);
    }

    /** Without settings from the server the SDK's server-driven parts stay off. */
    public static boolean isDisabled() {
        return getSettings() == null;
    }
}
