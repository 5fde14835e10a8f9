package app.download.ipc;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.exception.BaseException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import app.download.state2.ExecutorType;
import download.aidl.IDownloadCallback;

/**
 * Small helpers of the download engine: digests, quiet closes, header value encoding and path
 * checks.
 */
public final class CodecUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static final String TAG = "DownloadUtils";

    /**
     * Task ids whose finished file is being moved to its target name (value Boolean.TRUE), and
     * the callbacks of later save requests for the same id that wait for that move. Both are
     * guarded by savingTasks.
     */
    public static final SparseArray<Boolean> savingTasks = new SparseArray<>();
    public static final SparseArray<List<IDownloadCallback>> savingCallbacks = new SparseArray<>();

    private CodecUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text; null for empty text or when MD5 is missing.
     */
    public static String digest(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX[(hash[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[hash[i] & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether files under path may be deleted: the nearest existing file or directory on the path
     * is writable. Empty paths are not deletable.
     */
    public static boolean isDeletable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.canWrite();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable e) {
            // already closed
        }
    }

    /**
     * Closes each non-null closeable in order; a failure of one does not stop the others.
     */
    public static void closeQuietly(java.io.Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (java.io.Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable e) {
                // already closed
            }
        }
    }

    public static void closeDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        try {
            descriptor.close();
        } catch (Throwable e) {
            // already closed
        }
    }

    /**
     * A header value OkHttp accepts: characters outside printable ASCII (tab allowed) are sent
     * percent-encoded as UTF-8. Null becomes "".
     */
    public static String encodeHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean plain = c == '\t' || (c >= 0x20 && c < 0x7f);
            if (plain) {
                if (out != null) {
                    out.append(c);
                }
                continue;
            }
            if (out == null) {
                out = new StringBuilder(value.length() + 16);
                out.append(value, 0, i);
            }
            int end = Character.isHighSurrogate(c) && i + 1 < value.length() ? i + 2 : i + 1;
            for (byte b : value.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                out.append('%').append(Character.toUpperCase(HEX[(b >> 4) & 0xf])).append(Character.toUpperCase(HEX[b & 0xf]));
            }
            i = end - 1;
        }
        return out == null ? value : out.toString();
    }

    /**
     * Ends the save of task id: the id leaves savingTasks, and every callback that waited for it
     * hears the outcome (onSuccess, or onFailed with error).
     */
    public static void notifySaveResult(int id, boolean success, BaseException error) {
        List<IDownloadCallback> callbacks;
        synchronized (savingTasks) {
            callbacks = savingCallbacks.get(id);
            savingCallbacks.remove(id);
            savingTasks.remove(id);
        }
        if (callbacks == null) {
            return;
        }
        for (IDownloadCallback callback : callbacks) {
            if (callback == null) {
                continue;
            }
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailed(error);
            }
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The executor kind whose ordinal the binder calls carry; an unknown ordinal means MAIN. */
    public static ExecutorType toExecutorType(int ordinal) {
        ExecutorType[] types = ExecutorType.values();
        if (ordinal < 0 || ordinal >= types.length) {
            return ExecutorType.MAIN;
        }
        return types[ordinal];
    }

    /** True when the device has a connected network; false also when it can't be asked. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /** The message of an error raised in step where, e.g. "onCompleted: java.io.IOException: ...". */
    public static String describeException(Throwable throwable, String where) {
        if (throwable == null) {
            return where;
        }
        return where + ": " + throwable;
    }

    public static String getErrorMessage(Exception e, String where) {
        return describeException(e, where);
    }
}
