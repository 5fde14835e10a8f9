package app.download.ipc;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.SparseArray;

import android.app.Application;
import android.os.Build;
import android.os.Parcel;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.state2.ExecutorType;
import app.network.HttpCall;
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
            ConnectivityManager manager = connectivityManager;
            if (manager == null) {
                manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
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

    /** Suffix of the process that IndependentProcessDownloadService runs in (manifest android:process). */
    public static final String INDEPENDENT_PROCESS_SUFFIX = ":downloader";

    private static volatile String processName;
    private static volatile ConnectivityManager connectivityManager;

    /** Name of this process: Application.getProcessName() on API 28+, else /proc/self/cmdline. */
    public static String getProcessName() {
        String name = processName;
        if (name != null) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            FileInputStream in = null;
            try {
                in = new FileInputStream("/proc/self/cmdline");
                byte[] buffer = new byte[256];
                int length = in.read(buffer);
                int end = 0;
                while (end < length && buffer[end] != 0) {
                    end++;
                }
                name = end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8).trim() : null;
            } catch (IOException e) {
                name = null;
            } finally {
                closeQuietly(in);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            processName = name;
        }
        return name;
    }

    /** The app's main process: its name is the bare package name, with no ":suffix". */
    public static boolean isMainProcess() {
        String name = getProcessName();
        return name == null || name.indexOf(':') < 0;
    }

    /** The process that hosts IndependentProcessDownloadService. */
    public static boolean isIndependentProcess() {
        String name = getProcessName();
        return name != null && name.endsWith(INDEPENDENT_PROCESS_SUFFIX);
    }

    /**
     * Looks the connectivity service up once (off the main thread at start-up), so later network
     * checks need no service lookup.
     */
    public static void initConnectivity(Context context) {
        if (context == null || connectivityManager != null) {
            return;
        }
        try {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ignored) {
        }
    }

    /** A deep copy of chunks (each chunk parceled and read back); null gives null. */
    public static List<DownloadChunk> copyChunks(List<DownloadChunk> chunks) {
        if (chunks == null) {
            return null;
        }
        List<DownloadChunk> copy = new ArrayList<>(chunks.size());
        for (DownloadChunk chunk : chunks) {
            if (chunk == null) {
                continue;
            }
            Parcel parcel = Parcel.obtain();
            try {
                chunk.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                copy.add(DownloadChunk.CREATOR.createFromParcel(parcel));
            } finally {
                parcel.recycle();
            }
        }
        return copy;
    }

    /** Like copyChunks, but never null: a null list gives an empty one. */
    public static List<DownloadChunk> copyChunkList(List<DownloadChunk> chunks) {
        List<DownloadChunk> copy = copyChunks(chunks);
        return copy == null ? new ArrayList<DownloadChunk>() : copy;
    }

    /** Bytes downloaded over all chunks; 0 for none. */
    public static long sumChunkBytes(List<DownloadChunk> chunks) {
        long total = 0L;
        if (chunks == null) {
            return total;
        }
        for (DownloadChunk chunk : chunks) {
            if (chunk != null) {
                total += chunk.getDownloadedLength();
            }
        }
        return total;
    }

    /** The entries of a SparseArray as a HashMap (what a binder parcels); null gives null. */
    public static <T> HashMap<Integer, T> toHashMap(SparseArray<T> array) {
        if (array == null) {
            return null;
        }
        HashMap<Integer, T> map = new HashMap<>(array.size());
        for (int i = 0; i < array.size(); i++) {
            map.put(array.keyAt(i), array.valueAt(i));
        }
        return map;
    }

    /** Puts every entry of map (Integer keys, as toHashMap makes them) into array. */
    @SuppressWarnings("unchecked")
    public static <T> void fillMap(SparseArray<T> array, Map map) {
        if (array == null || map == null) {
            return;
        }
        for (Object entry : map.entrySet()) {
            Map.Entry<Object, Object> e = (Map.Entry<Object, Object>) entry;
            if (e.getKey() instanceof Integer) {
                array.put((Integer) e.getKey(), (T) e.getValue());
            }
        }
    }

    /**
     * True when the request was conditional (If-None-Match / If-Modified-Since): a 304 answer is
     * then the server's final word, and retrying with another connection library is pointless.
     */
    public static boolean isNoRetryHeader(List<HttpHeader> headers) {
        if (headers == null) {
            return false;
        }
        for (HttpHeader header : headers) {
            if (header != null && ("If-None-Match".equalsIgnoreCase(header.name) || "If-Modified-Since".equalsIgnoreCase(header.name))) {
                return true;
            }
        }
        return false;
    }

    /** Inverse of encodeHeaderValue: percent-escapes decoded as UTF-8; the input on a bad escape. */
    public static String decode(String value) {
        if (value == null || value.indexOf('%') < 0) {
            return value;
        }
        try {
            return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** True when the failure came from the network: a java.net / SSL I/O error in its causes. */
    public static boolean isNetworkError(BaseException exception) {
        if (exception == null) {
            return false;
        }
        Throwable cause = exception.getCause();
        int depth = 0;
        while (cause != null && depth++ < 8) {
            if (cause instanceof java.net.SocketException || cause instanceof java.net.SocketTimeoutException
                    || cause instanceof java.net.UnknownHostException || cause instanceof javax.net.ssl.SSLException
                    || cause instanceof java.net.ProtocolException) {
                return true;
            }
            cause = cause.getCause();
        }
        String message = exception.getErrorMessage();
        return message != null && (message.contains("SocketException") || message.contains("SocketTimeoutException")
                || message.contains("UnknownHostException") || message.contains("SSLException"));
    }

    /**
     * A task recorded as finished (status -3) whose file savePath/name is gone: its record no
     * longer matches the disk and must be reset.
     */
    public static boolean isTaskStale(int status, String savePath, String name) {
        if (status != -3 || TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return false;
        }
        return !new File(savePath, name).exists();
    }

    /** Deletes the file path/name (a task's temp file); quietly, and only a plain file. */
    public static void deleteFiles(String path, String name) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            File file = new File(path, name);
            if (file.isFile()) {
                file.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /** The value of header name on the response (as the response spells it); null without one. */
    public static String getHeaderField(HttpCall call, String name) {
        if (call == null || TextUtils.isEmpty(name)) {
            return null;
        }
        return call.getHeader(name);
    }

    /** Content-Length of the response; -1 when it is absent or not a number. */
    public static long getContentLength(HttpCall call) {
        String value = getHeaderField(call, "Content-Length");
        if (TextUtils.isEmpty(value)) {
            return -1L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** A body of unknown length (-1) is sent chunked. */
    public static boolean isChunked(long contentLength) {
        return contentLength == -1L;
    }

    /**
     * The whole length a Content-Range names ("bytes 0-99/1000" gives 1000); -1 when it is
     * unknown ("/*") or the value can't be read.
     */
    public static long parseContentRangeLength(String contentRange) {
        if (TextUtils.isEmpty(contentRange)) {
            return -1L;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0 || slash + 1 >= contentRange.length()) {
            return -1L;
        }
        try {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** max-age (seconds) of a Cache-Control value; -1 when there is none. */
    public static long parseMaxAge(String cacheControl) {
        if (TextUtils.isEmpty(cacheControl)) {
            return -1L;
        }
        for (String directive : cacheControl.split(",")) {
            String d = directive.trim();
            if (d.regionMatches(true, 0, "max-age=", 0, 8)) {
                try {
                    return Long.parseLong(d.substring(8).trim().replace("\"", ""));
                } catch (NumberFormatException e) {
                    return -1L;
                }
            }
        }
        return -1L;
    }
}
