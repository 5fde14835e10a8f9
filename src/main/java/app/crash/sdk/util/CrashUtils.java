package app.crash.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.crash.sdk.AppEnvironment;
import io.storage.CrashDirs;
import io.storage.FileTarget;
import npth.crash.store.TxtFileFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers of the crash reports.
 */
public class CrashUtils {

    /**
     * Puts value under key; a null object or key is ignored, and a value JSON cannot hold is
     * dropped.
     */
    public static void putJson(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The string at a path of nested keys ("a", "b" reads key b inside object a), or null when the
     * object is null, a step is not an object or the last key is absent.
     */
    public static String getString(JSONObject json, String... keys) {
        JSONObject inner = getParent(json, keys);
        if (inner == null || !inner.has(keys[keys.length - 1])) {
            return null;
        }
        return inner.optString(keys[keys.length - 1]);
    }

    /**
     * The int at a path of nested keys, or defaultValue when it can't be read.
     */
    public static int getInt(JSONObject json, int defaultValue, String... keys) {
        JSONObject inner = getParent(json, keys);
        if (inner == null) {
            return defaultValue;
        }
        return inner.optInt(keys[keys.length - 1], defaultValue);
    }

    /**
     * The object that holds the last key of the path, or null.
     */
    private static JSONObject getParent(JSONObject json, String... keys) {
        if (json == null || keys == null || keys.length == 0) {
            return null;
        }
        for (int i = 0; i < keys.length - 1; i++) {
            json = json.optJSONObject(keys[i]);
            if (json == null) {
                return null;
            }
        }
        return json;
    }

    /** The whole file as UTF-8 text. */
    public static String readFileToString(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The key=value lines of a file as a map. */
    public static Map<String, String> readStringMap(File file) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        Map<String, String> map = new HashMap<>();
        for (String name : properties.stringPropertyNames()) {
            map.put(name, properties.getProperty(name));
        }
        return map;
    }

    /** True when the device has a connected network. */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    /** Crash reports go out only while the device is online. */
    public static boolean canUpload(Context context) {
        return isOnline(context);
    }

    /** The bytes free for the app on its data storage. */
    public static long getFreeSpace() {
        return android.os.Environment.getDataDirectory().getUsableSpace();
    }

    /** Marks a crash directory whose data the server's strategy drops: it is not uploaded. */
    public static void handleDisasterDir(String dirPath) {
        try {
            new File(dirPath, "disaster").createNewFile();
        } catch (IOException ignored) {
        }
    }

    /** Leaves this process's mark in the crash mark directory: the time of its crash. */
    public static void prepareDir(File markDir) {
        try (FileOutputStream out = new FileOutputStream(new File(markDir, String.valueOf(android.os.Process.myPid())))) {
            out.write(String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }

    /** The format of the times the SDK writes into its records. */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /** The whole file as UTF-8 text, "" when it can't be read. */
    public static String readFile(File file) {
        try {
            return readFileToString(file);
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes the text of array to file, appended or in its place. */
    public static void writeFile(File file, JSONArray array, boolean append) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(array.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** True for a null or empty report. */
    public static boolean isInvalid(JSONObject json) {
        return json == null || json.length() == 0;
    }

    /** The .txt files recorded on the day of timestamp, or null when there are none. */
    public static FileTarget getTimeFile(long timestamp) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(timestamp));
        File[] files = new File(new File(CrashDirs.getCrashDir(AppEnvironment.context), "day"), day).listFiles(new TxtFileFilter());
        return files == null || files.length == 0 ? null : new FileTarget(files, true);
    }

    /** Writes text to file, appended or in its place. */
    public static void writeFile(File file, String text, boolean append) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The lines of a file, each a string of the array. */
    public static JSONArray readJsonArray(File file) throws IOException {
        JSONArray array = new JSONArray();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            array.put(line);
        }
        return array;
    }

    /** True when processName is the app's main process (named after its package). */
    public static boolean isMainProcess(Context context, String processName) {
        return context.getPackageName().equals(processName);
    }

    /** The CPU's hardware name from /proc/cpuinfo, "" when it can't be read. */
    public static String getCpuModel() {
        try {
            for (String line : Files.readAllLines(new File("/proc/cpuinfo").toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    /** The kind of the connected network: "wifi", "mobile", another type's name, or "none". */
    public static String getNetworkAccess(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName();
        } catch (Throwable e) {
            return "none";
        }
    }

    /** The host's common request params, empty before it handed them in. */
    public static Map<String, String> getCommonParams() {
        AppEnvironment.EnvInfo env = AppEnvironment.getEnvInfo();
        Map<String, String> params = env == null ? null : env.getCommonParams();
        return params == null ? new HashMap<String, String>() : params;
    }
}
