/*
 * Helpers for monitor output. The put methods log JSON errors through ErrorLogger instead of
 * throwing them. mergeJson copies keys from one object into another. The file helpers find the
 * app's external files directory, create files along with their parent directories, and write
 * text. writeFile is synchronized on the class, so writes through it do not interleave within one
 * process.
 */
package app.hybrid.monitor.util;

import android.content.Context;
import android.os.Environment;

import app.timing.ErrorLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorUtils {

    public static void mergeJson(JSONObject target, JSONObject source) {
        try {
            if (target == null || source == null) {
                return;
            }

            // Each source key replaces the same key in target. A null target or source makes the
            // call a no-op.
            Iterator<String> keys = source.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                putObject(target, key, source.opt(key));
            }

        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * 获取外部存储目录
     * 
     * @param context 上下文
     * @param subPath 子路径
     * @return 外部存储目录文件，如果无法访问则返回null
     */
    public static File getExternalDir(Context context, String subPath) {
        if (context != null) {
            String state = Environment.getExternalStorageState();
            // Read-only media passes this check, but the writable check below rejects it. Only a
            // mounted, writable volume yields a directory.
            if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                boolean writable = false;
                try {
                    // If reading the state throws, writable stays false and null is returned.
                    writable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                } catch (Exception e) {
                }
                if (writable) {
                    // getExternalFilesDir may return null, which is passed straight through. A
                    // non-null directory that does not exist yet is created first.
                    File external = context.getExternalFilesDir(subPath);
                    if (external != null && !external.exists()) {
                        external.mkdirs();
                    }
                    return external;
                }
            }
        }
        return null;
    }
    
    public static boolean ensureFile(File file) {
        // A file with no parent path skips the directory step. The result is false only if a
        // missing parent cannot be made, or if creating the file throws IOException, which is
        // logged.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return false;
        }
    }

    public static void putInt(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Only JSONException is caught here, while the other put helpers catch any Exception.
     */
    public static void putObject(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }
    }


    public static void putLong(JSONObject jsonObject, String key, long value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static void putString(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * The append flag chooses between adding to the file and replacing its content. A null path
     * returns without doing anything.
     */
    public static synchronized void writeFile(String filePath, String content, boolean append) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        FileWriter writer = null;
        try {
            if (!file.exists()) {
                // The result of ensureFile is ignored. If the parent is still missing, the
                // FileWriter below throws IOException, which is logged.
                ensureFile(file);
            }
            
            writer = new FileWriter(file, append);
            writer.write(content);
            writer.flush();
        } catch (IOException e) {
            ErrorLogger.logException(e);
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            return;
        } catch (Throwable t) {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
            throw t;
        }
        // On success the writer is closed here. A failure to close is only printed.
        try {
            writer.close();
        } catch (IOException closeException) {
            closeException.printStackTrace();
        }
    }
}
