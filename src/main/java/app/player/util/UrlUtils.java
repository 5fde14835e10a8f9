package app.player.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * URL and runtime helpers of the video engine: query editing, local-URL checks, the engine's
 * shared looper, the callback handler, class loading and the cache directory.
 */
public final class UrlUtils {
    private static HandlerThread engineThread;
    private static Handler callbackHandler;

    private UrlUtils() {
    }

    /** Appends "key=value" pairs to the URL's query, with '?' or '&' as needed. */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        int fragment = url.indexOf('#');
        String base = fragment >= 0 ? url.substring(0, fragment) : url;
        String tail = fragment >= 0 ? url.substring(fragment) : "";
        char sep = base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? 0 : '&') : '?';
        return sep == 0 ? base + query + tail : base + sep + query + tail;
    }

    /**
     * The URL as the player opens it: surrounding blanks removed, inner spaces escaped as %20 and
     * the scheme in lower case ("HTTPS://a/b c" gives "https://a/b%20c"). Null or empty stays as is.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String out = url.trim().replace(" ", "%20");
        int colon = out.indexOf("://");
        if (colon > 0) {
            out = out.substring(0, colon).toLowerCase(java.util.Locale.ROOT) + out.substring(colon);
        }
        return out;
    }

    public static String appendParam(String url, String param) {
        return appendQuery(url, param);
    }

    /** The "key=value" entries of the query whose key is the given one. */
    public static List<String> parseQueryParams(String url, String key) {
        List<String> out = new ArrayList<>();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return out;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return out;
        }
        String query = url.substring(q + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String part : query.split("&")) {
            if (part.equals(key) || part.startsWith(key + "=")) {
                out.add(part);
            }
        }
        return out;
    }

    /** Sets key to value in the URL's query, replacing every existing entry of key. */
    public static String replaceQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return appendQuery(url, key + "=" + value);
        }
        String base = url.substring(0, q);
        String query = url.substring(q + 1);
        String tail = "";
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            tail = query.substring(fragment);
            query = query.substring(0, fragment);
        }
        StringBuilder sb = new StringBuilder();
        boolean replaced = false;
        for (String part : query.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            if (part.equals(key) || part.startsWith(key + "=")) {
                if (replaced) {
                    continue;
                }
                part = key + "=" + value;
                replaced = true;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(part);
        }
        if (!replaced) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return base + "?" + sb + tail;
    }

    /** A URL the device serves itself: a file, content or in-memory source, or a loopback host. */
    public static boolean isLocalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("/") || url.startsWith("file://") || url.startsWith("content://") || url.startsWith("mem://")) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        return "127.0.0.1".equals(host) || "localhost".equals(host);
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** The engine's cache directory (created when missing), or null when it cannot be made. */
    public static String getCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "video_engine");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /** The looper of the engine's shared worker thread, started on first use. */
    public static synchronized Looper getLooper() {
        if (engineThread == null) {
            engineThread = new HandlerThread("video_engine");
            engineThread.start();
        }
        return engineThread.getLooper();
    }

    /** The handler that delivers engine callbacks on the main thread. */
    public static synchronized Handler getCallbackHandler() {
        if (callbackHandler == null) {
            callbackHandler = new Handler(Looper.getMainLooper());
        }
        return callbackHandler;
    }

    /** Loads an engine class by name; priority is the caller's load priority and does not change the lookup. */
    public static Class<?> loadClass(int priority, String className) throws ClassNotFoundException {
        return Class.forName(className);
    }
}
