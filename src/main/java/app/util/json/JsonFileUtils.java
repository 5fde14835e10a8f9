/*
 * Null-tolerant helpers for reading and writing org.json values, plus file helpers that create
 * missing files and pick an app-specific external directory. The opt helpers return 0 or an empty
 * string when the object is null. putObject catches and reports JSONException, while putInt,
 * putLong and putString catch any Exception. writeFile creates the target through
 * createFileIfMissing and writes with a FileWriter while holding the class lock, so writes through
 * it do not interleave.
 */
package app.util.json;

import android.content.Context;
import android.os.Environment;

import app.hybrid.monitor.util.CommonUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonFileUtils {

    public static int optInt(JSONObject jsonObject, String key) {
        return jsonObject != null ? jsonObject.optInt(key, 0) : 0;
    }

    /**
     * Missing parent directories are made first; returns true if the file exists or was created,
     * and false if the parent could not be made or creation threw IOException.
     */
    public static boolean createFileIfMissing(File file) {
        boolean prepareParent = true;
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            if (parentFile.exists()) {
                prepareParent = true;
            } else {
                prepareParent = parentFile.mkdirs();
            }
        }
        if (prepareParent) {
            try {
                if (file.exists()) return true;
                return file.createNewFile();
            } catch (IOException ioEx) {
                CommonUtils.reportException(ioEx);
                return false;
            }
        }
        return false;
    }

    /**
     * Two nulls compare equal and one null unequal; otherwise each key is compared through
     * optString, so a missing key equals an empty string and the number 1 equals "1". An empty key
     * list gives true.
     */
    public static boolean isSameValues(JSONObject left, JSONObject right, String... keys) {
        if (left == null && right == null) return true;
        if (left == null || right == null) return false;
        for (String key : keys) {
            String val1 = optString(left, key);
            String val2 = optString(right, key);
            if (!val1.equals(val2)) return false;
        }
        return true;
    }

    public static JSONObject optObject(JSONObject jsonObject, String key) {
        // A null object yields a new empty object, but a missing or non-object key still yields
        // null from optJSONObject.
        if (jsonObject == null) return new JSONObject();
        return jsonObject.optJSONObject(key);
    }

    public static void putInt(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception ex) {
            CommonUtils.reportException(ex);
        }
    }

    /**
     * Each top-level key of src overwrites the same key in dest; a null src does nothing, and a
     * failure partway stops the loop with earlier keys already copied.
     */
    public static void putAll(JSONObject dest, JSONObject src) {
        if (src != null) {
            try {
                Iterator iterator = src.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object val = src.opt(key);
                    putObject(dest, key, val);
                }
            } catch (Exception ex) {
                CommonUtils.reportException(ex);
            }
        }
    }

    /**
     * Returns the app-specific external files directory for path, creating it if needed, only when
     * storage is mounted writable; read-only or absent storage and a null context give null.
     */
    public static File getExternalDir(Context context, String path) {
        if (context != null) {
            String state = Environment.getExternalStorageState();
            boolean hasStorage = "mounted".equals(state) || "mounted_ro".equals(state);
            if (hasStorage) {
                String stateNew;
                try {
                    stateNew = Environment.getExternalStorageState();
                } catch (Exception th) {
                    stateNew = null;
                }
                // only writable storage is used
                if ("mounted".equals(stateNew)) {
                    File dir = context.getExternalFilesDir(path);
                    if (dir != null && !dir.exists()) dir.mkdirs();
                    return dir;
                }
            }
        }
        return null;
    }

    public static long optLong(JSONObject jsonObject, String key) {
        return jsonObject != null ? jsonObject.optLong(key, 0L) : 0L;
    }

    public static void putLong(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception ex) {
            CommonUtils.reportException(ex);
        }
    }

    public static void putObject(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException ex) {
            CommonUtils.reportException(ex);
        }
    }

    public static String optString(JSONObject jsonObject, String key) {
        return jsonObject != null ? jsonObject.optString(key, "") : "";
    }

    public static void putString(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception ex) {
            CommonUtils.reportException(ex);
        }
    }

    /**
     * A null path does nothing, and append false replaces the file's content; IOException from
     * opening or writing is swallowed and the writer is still closed in finally.
     */
    public static synchronized void writeFile(String path, String content, boolean append) {
        if (path == null) return;
        File file = new File(path);
        FileWriter writer = null;
        try {
            if (!file.exists()) createFileIfMissing(file);
            writer = new FileWriter(file, append);
            writer.write(content);
            writer.flush();
        } catch (IOException ioEx) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }
    }
}
