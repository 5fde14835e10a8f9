package com.ss.android.common.util;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.hybrid.monitor.util.CommonUtils;
import utils.ServiceStarter;

/**
 * 一个用于多进程间同步数据的 ContentProvider
 * 需要有一个初始化的动作，请在 ContentProvider 加载之后： {@link #onCreate()}
 */
public class MultiProcessSharedProvider extends ContentProvider {

    /**
     * Set by initAuthority to the authority of the manifest provider whose name equals this
     * class's name; getType also builds its MIME string from it.
     */
    public static String authority;
    /**
     * Static, so once loadCache sets it, later loadCache calls return at once.
     */
    public static boolean initialized = false;

    public static Uri baseUri;

    /**
     * Returned by uriMatcher for any two-segment path; query, insert and delete reject every other
     * URI with IllegalArgumentException.
     */
    private static final int CONTENT_ITEM_CODE = 65536;
    public static UriMatcher uriMatcher;

    /**
     * ConcurrentHashMap accepts no null values, so insert removes a key instead of storing null.
     */
    public Map<String, Object> cache = new ConcurrentHashMap<>();

    public final Object lock = new Object();
    public static class ValueBatch {
        public Context mAppContext;
        public ContentValues values;



        public ValueBatch(Context context) {
            values = new ContentValues();
            // Only the application context is kept, so holding this object does not keep an
            // Activity alive.
            mAppContext = context.getApplicationContext();
        }


    }

    public static class AppContextHolder {
        public Context mAppContext;
        public AppContextHolder(Context context) {
            mAppContext = context.getApplicationContext();
            Logger.debug();

        }
    }

    /**
     * Created once by getContextHolder and holds only an application context.
     */
    @SuppressLint("CI_StaticFieldLeak")
    public static AppContextHolder contextHolder;

    public static synchronized Uri buildUri(Context context, String key, String type) {
        if (baseUri == null) {
            try {
                Logger.debug();
                initAuthority(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        Uri.Builder builder = baseUri.buildUpon();
        //add key
        builder.appendPath(key);
        //add type
        builder.appendPath(type);
        return builder.build();
    }

    /**
     * The context passed on the first call is the one kept; later contexts are ignored.
     */
    public static synchronized AppContextHolder getContextHolder(Context context) {
        if (contextHolder == null) {
            contextHolder = new AppContextHolder(context);
        }
        return contextHolder;
    }

    /**
     * Finds this provider's authority in the manifest. If the lookup fails or finds nothing, an
     * IllegalStateException follows.
     */
    public static void initAuthority(Context context) throws IllegalStateException {
        // Matched against each ProviderInfo.name, so the manifest must declare this exact class.
        String className = MultiProcessSharedProvider.class.getName();
        String authorityText = null;
        if (!(context == null || CommonUtils
                .isEmptyString(className))) {
            // Any failure in the package lookup is swallowed, leaving authorityText null so the
            // check below throws.
            try {
                for (ProviderInfo provider : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    if (className.equals(provider.name)) {
                        authorityText = provider.authority;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        // Assigned before the check, so a failed lookup leaves authority null or empty.
        authority = authorityText;
        if (TextUtils.isEmpty(authority)) {
            throw new IllegalStateException("Must Set MultiProcessSharedProvider Authority");
        }
        Logger.debug();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Each "*" matches exactly one segment, so only key/type paths are accepted.
        uriMatcher.addURI(authority, "*/*", CONTENT_ITEM_CODE);
        baseUri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority);
    }

    public SharedPreferences preferences;


    /**
     * Synchronized so concurrent first callers share one instance; MODE_MULTI_PROCESS asks the
     * framework to reload the file when another process has changed it.
     */
    @SuppressLint("WrongConstant")
    public final synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getContext().getApplicationContext()
                    .getSharedPreferences("multi_process_config", Context.MODE_PRIVATE |
                            Context.MODE_MULTI_PROCESS);

        }

        return preferences;
    }

    public final void notifyChange2(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * Double-checked: the unlocked test skips the lock once loaded, the locked test stops a second
     * thread from copying the entries again.
     */
    public final void loadCache() {
        if(initialized){
            return;
        }
        synchronized (lock){
            if(initialized){
                return;
            }
            SharedPreferences preferences  = getPreferences();
            // A missing preferences object still marks the cache loaded, leaving it empty.
            if(preferences == null) {
                initialized = true;
                return;
            }
            for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                cache.put(key, value);

            }
            initialized = true;
        }

    }

    /**
     * Returns false when no authority is declared, so the provider reports a failed start.
     */
    @Override public boolean onCreate() {
        if (uriMatcher == null) {
            try {
                Logger.debug();
                initAuthority(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            // The ServiceStarter runs on the main thread 5000 ms later; any error while posting is
            // ignored.
            handler.postDelayed(new ServiceStarter(this), 5000);
        } catch (Throwable throwable) {
        }
        return true;
    }

    /**
     * Path segments are [key, type]. Exceptions inside are swallowed, so the result is the cursor
     * built so far or null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (uriMatcher.match(uri) != CONTENT_ITEM_CODE) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }

        MatrixCursor cursor = null;

        try {

            List<String> pathSegments = uri.getPathSegments();
            String key = null;

            if ("all".equals(pathSegments.get(1))) {
                Map<String, ?> values = getPreferences().getAll();
                cursor = new MatrixCursor(new String[]{"key_column", "value_column", "type_column"});
                for (Map.Entry<String, ?> entry : values.entrySet()) {
                    key = entry.getKey();
                    Object value = entry.getValue();
                    // Stays "string" for values of any type not listed, which are added as they
                    // are.
                    String type = "string";
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    if (value instanceof String) {
                        type = "string";
                    } else if (value instanceof Boolean) {
                        type = "boolean";
                        boolean valueBool = ((Boolean) value);
                        // Example: true is returned as 1 with type "boolean", so the reader can
                        // turn it back into a boolean.
                        value = valueBool ? 1 : 0;
                    } else if (value instanceof Integer) {
                        type = "integer";
                    } else if (value instanceof Long) {
                        type = "long";
                    } else if (value instanceof Float) {
                        type = "float";
                    }

                    builder.add(key);
                    builder.add(value);
                    builder.add(type);

                }
            } else {
                // The type segment is ignored here; the value comes back in whatever type it was
                // stored as.
                key = uri.getPathSegments().get(0);
                loadCache();
                Object value = null;
                boolean contains = cache.containsKey(key);
                if (!contains) {
                    // A missing key yields null rather than an empty cursor, so callers must check
                    // for null.
                    return null;
                }

                cursor = new MatrixCursor(new String[]{key});
                value = cache.get(key);
                MatrixCursor.RowBuilder builder = cursor.newRow();
                Object reValue = value;
                if (value instanceof Boolean) {
                    boolean valueBool = ((Boolean) value);
                    reValue = valueBool ? 1 : 0;
                }
                Logger.debug();
                builder.add(reValue);
            }

        } catch (Exception e) {
        }
        return cursor;
    }

    @Override public String getType(Uri uri) {

        // The same type is returned for every URI, matched or not.
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    @SuppressLint("NewApi") @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != CONTENT_ITEM_CODE) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        // All values are checked before any is written, so one unsupported type rejects the whole
        // batch; null is allowed and means removal.
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            Object v = entry.getValue();
            if (v != null && !(v instanceof String || v instanceof Boolean || v instanceof Long
                    || v instanceof Integer || v instanceof Float)) {
                throw new IllegalArgumentException("Unsupported type " + uri);
            }
        }
        try {
            SharedPreferences.Editor editor = null;

            Object value = null;

            // Each entry is compared with the cache; only changed keys are written and notified,
            // and the editor is created on the first change.
            for (Map.Entry<String, Object> entry : values.valueSet()) {
                boolean needUpdate = false;
                value = entry.getValue();
                String key = entry.getKey();
                Logger.debug();
                // After the first call this returns at once, so calling it inside the loop costs
                // little.
                loadCache();
                if (value == null) {
                    cache.remove(key);
                    needUpdate = true;
                } else {
                    Object lastValue = cache.get(key);
                    // equals is type-sensitive: an Integer 1 and a Long 1 differ, so changing a
                    // key's type counts as a change.
                    if(lastValue == null || !lastValue.equals(value)) {
                        cache.put(key, value);
                        needUpdate = true;
                    }
                }
                if(needUpdate) {
                    if(Logger.debug()) {
                        Logger.d("PushService","MultiProcessShareProvider reallly insert key = " + key + " value = " + (value != null ? value.toString() : "null"));
                    }
                    if (editor == null) {
                        editor = getPreferences().edit();
                    }

                    if (value == null) {
                        editor.remove(key);
                        // The removed value's type is unknown, so the key's own URI is notified;
                        // it reaches the observers of key/<type> for every type.
                        notifyChange2(baseUri.buildUpon().appendPath(key).build());
                    }else if (value instanceof String) {
                        // The cache already holds the new value, so a query this notification
                        // triggers against this provider sees it.
                        editor.putString(key, ((String) value));
                        notifyChange2(buildUri(getContext(), key, "string"));
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, ((boolean) value));
                        notifyChange2(buildUri(getContext(), key, "boolean"));
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((long) value));
                        notifyChange2(buildUri(getContext(), key, "long"));
                    } else if (value instanceof Integer) {
                        editor.putInt(key, ((int) value));
                        notifyChange2(buildUri(getContext(), key, "integer"));
                    } else if (value instanceof Float) {
                        editor.putFloat(key, ((float) value));
                        notifyChange2(buildUri(getContext(), key, "float"));
                    } else {

                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                }
            }

            // Nothing changed, so nothing is written; the result is null on every path.
            if (editor == null) {
                return null;
            }
            // apply writes to disk asynchronously.
            editor.apply();
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The URI's segments and the selection are ignored: the whole file is cleared synchronously
     * with commit, then the cache, and 0 is returned in every case.
     */
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != CONTENT_ITEM_CODE) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        try {
            getPreferences().edit().clear().commit();
            cache.clear();

            notifyChange2(buildUri(getContext(), "key", "type"));
        } catch (Exception e) {
        }

        return 0;
    }

    @Override public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Writes go through insert; every update call throws.
        throw new UnsupportedOperationException();
    }


    /**
     * Created at construction on the main looper, so it exists before onCreate posts to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
}
