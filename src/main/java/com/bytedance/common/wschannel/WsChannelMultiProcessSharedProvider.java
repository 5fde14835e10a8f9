package com.bytedance.common.wschannel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import app.util.CommonUtils;
import app.common.StringUtils;
import sdk.common.net.ws.AppStateMonitor;
import sdk.common.net.ws.FriendListAdapter;
import sdk.common.net.ws.ProcessLifecycleObserver;
import sdk.common.net.ws.callback.EmptyCallback;
import app.runtime.PluginCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shares SharedPreferences values between processes through a content provider.
 */
public class WsChannelMultiProcessSharedProvider extends ContentProvider {

    private static final String SP_NAME = "wschannel_multi_process_config";
    private static final int ALL_MATCH_CODE = 65536;
    public static UriMatcher uriMatcher;
    /**
     * Static while the cache is per instance, so it means "some instance has filled its cache".
     * loadCache checks it before and again inside the lock.
     */
    public static volatile boolean dataLoaded = false;
    public static SharedValueReader sharedValueReader;
    /**
     * Mirror of the preferences contents that insert compares against and query reads from; a
     * concurrent map lets both work without holding the provider lock.
     */
    public Map<String, Object> cache = new ConcurrentHashMap<String, Object>();
    public final Object lock = new Object();
    public SharedPreferences preferences;
    public static String authority;
    public static Uri baseUri;
    /**
     * Set in onCreate when this provider runs in the main process; SharedValueReader requires it
     * before it reads preferences directly.
     */
    public static boolean isMainProcess = false;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) == ALL_MATCH_CODE) {
            try {
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.clear().commit();
                cache.clear();
                Uri deleteUri = buildContentUri(getContext(), "key", "type");
                getContext().getContentResolver().notifyChange(deleteUri, null);
            } catch (Exception e) {

            }
            return 0;
        } else {
            throw new IllegalArgumentException(CommonUtils.concatUri(
                    "Unsupported uri ", uri));
        }
    }

    @Override
    public String getType(Uri uri) {
        // The uri is ignored; the MIME string is built from a fixed item prefix, the authority and
        // an ".item" suffix.
        return CommonUtils.appendTwoStrings(
                CommonUtils.newBuilderWithText("vnd.android.cursor.item/vnd."), authority, ".item");
    }

    @SuppressLint("NewApi")
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ALL_MATCH_CODE) {
            throw new IllegalArgumentException(CommonUtils.concatUri(
                    "Unsupported uri ", uri));
        }
        // Checks every value before anything is written, so one unsupported type rejects the whole
        // batch; null values pass and mean "remove this key".
        if (values != null) {
            for (Map.Entry<String, Object> item : values.valueSet()) {
                Object v = item.getValue();
                if (v != null && !(v instanceof String || v instanceof Boolean || v instanceof Long
                        || v instanceof Integer || v instanceof Float)) {
                    throw new IllegalArgumentException("Unsupported type " + uri);
                }
            }
        }
        try {
            // Fills the cache first so the comparison below sees the stored values rather than an
            // empty map.
            loadCache();
            // Change tasks are collected here and run only after the editor is applied, so none
            // runs before its value has been handed to the preferences.
            ArrayList<Runnable> delayNofityList = new ArrayList<Runnable>();

            Set<Map.Entry<String, Object>> entrySet = values.valueSet();
            Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator();
            SharedPreferences.Editor editor = null;
            Map.Entry<String, Object> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                final Object value = entry.getValue();
                final String key = entry.getKey();
                boolean needAction = false;
                Logger.debug();
                if (value == null) {
                    cache.remove(key);
                    needAction = true;
                } else {
                    final Object oldValue = cache.get(key);
                    // Values equal to the cached ones are skipped: inserting "x"=5 twice writes
                    // and notifies only the first time.
                    if (oldValue == null || !oldValue.equals(value)) {
                        cache.put(key, value);
                        needAction = true;
                    }
                }
                if (needAction) {
                    if (Logger.debug()) {
                        Logger.v("PushService", "MultiProcessShareProvider reallly insert key = " + key
                                + " value = " + (value != null ? value.toString() : "null"));
                    }
                    // The editor is created only when a value actually changed, so a batch with no
                    // changes touches no preferences.
                    if (editor == null) {
                        editor = getPreferences().edit();
                    }
                    FriendListAdapter listener = null;
                    // A removal builds no task, so removed keys produce no change notification.
                    if (value == null) {
                        editor.remove(key);
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                        listener = new FriendListAdapter(this, key, "string");
                    } else if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                        listener = new FriendListAdapter(this, key, "boolean");
                    } else if (value instanceof Long) {
                        editor.putLong(key, (Long) value);
                        listener = new FriendListAdapter(this, key, "long");
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer) value);
                        listener = new FriendListAdapter(this, key, "integer");
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (Float) value);
                        listener = new FriendListAdapter(this, key, "float");
                    } else {
                        // Any other type is rejected before the loop, so this is not reached.
                        throw new IllegalArgumentException("Unsupported type " + uri);
                    }
                    if (listener != null) {
                        delayNofityList.add(listener);
                    }
                }
            }
            if (editor != null) {
                // apply writes to disk asynchronously; the tasks run right after this call
                // returns.
                editor.apply();
                for (Runnable notifyTask : delayNofityList) {
                    notifyTask.run();
                }
            }
        } catch (Exception e) {

        }
        // Always returns null, even on success.
        return null;
    }

    @Override
    public boolean onCreate() {
        if (PluginCompat.isMainProcess(getContext())) {
            isMainProcess = true;
        }
        Context context = getContext();
        EmptyCallback callback = AppStateMonitor.callback;
        Application application = (Application) context.getApplicationContext();
        // Registers a lifecycle observer on the application each time the provider is created,
        // before the URI setup below.
        ProcessLifecycleObserver observer = new ProcessLifecycleObserver();
        observer.listener = new AppStateMonitor.Listener(application);
        application.registerActivityLifecycleCallbacks(observer);
        // Runs the URI setup only if buildContentUri or an earlier call has not already done it; a
        // failure there makes onCreate report false.
        if (uriMatcher == null) {
            try {
                Logger.debug();
                initialize(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != ALL_MATCH_CODE) {
            throw new IllegalArgumentException(CommonUtils.concatUri(
                    "Unsupported uri ", uri));
        }
        Cursor cursor = null;
        try {
            String key;
            List<String> paths = uri.getPathSegments();
            // The second path segment is the type; "all" dumps the whole file instead of looking
            // up a key.
            boolean enableAll = "all".equals(paths.get(1));
            if (enableAll) {
                // This branch reads the preferences directly rather than the cache, returning
                // columns for key, value and type per entry.
                SharedPreferences pref = getPreferences();
                Map<String, ?> allValue = pref.getAll();
                cursor = new MatrixCursor(new String[]{
                        "key_column", "value_column", "type_column"});
                Map.Entry<String, ?> entry;
                for (Iterator<?> iterator = allValue.entrySet().iterator(); iterator
                        .hasNext(); ) {
                    entry = (Map.Entry<String, ?>) iterator.next();
                    key = entry.getKey();
                    Object value = entry.getValue();
                    String type = "string";
                    MatrixCursor.RowBuilder rowBuilder = ((MatrixCursor) cursor).newRow();
                    if (value instanceof String) {
                        type = "string";
                    } else if (value instanceof Boolean) {
                        // Booleans travel as 1 or 0 because the readers decode them with getInt.
                        value = Boolean.TRUE.equals(value) ? 1 : 0;
                        type = "boolean";
                    } else if (value instanceof Integer) {
                        type = "integer";
                    } else if (value instanceof Long) {
                        type = "long";
                    } else if (value instanceof Float) {
                        // Any other stored type keeps the default "string" label.
                        type = "float";
                    }
                    rowBuilder.add(key);
                    rowBuilder.add(value);
                    rowBuilder.add(type);
                }
            } else {
                // The first segment is the key. An absent key returns a null cursor, which the
                // readers treat as "use the default".
                key = uri.getPathSegments().get(0);
                loadCache();
                if (!cache.containsKey(key)) {
                    return null;
                }
                // One row with one column named after the key; readers read column 0.
                cursor = new MatrixCursor(new String[]{key});
                Object value = cache.get(key);
                MatrixCursor.RowBuilder rowBuilder = ((MatrixCursor) cursor).newRow();
                if (value instanceof Boolean) {
                    value = Boolean.TRUE.equals(value) ? 1 : 0;
                }
                Logger.debug();
                rowBuilder.add(value);
            }
        } catch (Exception e) {

        }
        // On an exception the cursor is either null or holds the rows built so far.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // All writes go through insert.
        throw new UnsupportedOperationException();
    }

    public static final synchronized Uri buildContentUri(Context context,
                                                         String key, String type) {
        // Sets up the authority and base URI lazily if the provider has not yet done it in this
        // process, and returns null if that fails.
        if (baseUri == null) {
            try {
                Logger.debug();
                initialize(context);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        Uri uri = baseUri.buildUpon().appendPath(key).appendPath(type).build();
        return uri;
    }

    public static void initialize(Context context) throws IllegalStateException {
        // The authority is normally already set by attachInfo. Otherwise the package's declared
        // providers are scanned for one whose class name is this class.
        if (TextUtils.isEmpty(authority)) {
            String proClazz = WsChannelMultiProcessSharedProvider.class.getName();
            String genAuthority = null;
            if (context != null && !StringUtils.isEmptyString(proClazz)) {
                String pkgName = context.getPackageName();
                PackageManager manager = context.getPackageManager();
                try {
                    PackageInfo packageInfo = manager
                            .getPackageInfo(pkgName, PackageManager.GET_PROVIDERS);
                    ProviderInfo[] providers = packageInfo.providers;
                    if (providers != null) {
                        for (ProviderInfo provider : providers) {
                            if (proClazz.equals(provider.name)) {
                                genAuthority = provider.authority;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
            authority = genAuthority;
        }
        if (TextUtils.isEmpty(authority)) {
            // Without an authority no matcher or base URI can be built, so callers get an
            // IllegalStateException.
            throw new IllegalStateException("Must Set MultiProcessSharedProvider Authority");
        }
        Logger.debug();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "*/*", ALL_MATCH_CODE);
        baseUri = Uri.parse("content://" + authority);
    }

    /**
     * Synchronized so that concurrent callers open the file only once; MODE_MULTI_PROCESS matches
     * the mode SharedValueReader uses.
     */
    public final synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = getContext().getApplicationContext().getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        return preferences;
    }

    public final void loadCache() {
        // Double-checked: the unlocked test skips the lock once the cache is loaded, and the test
        // inside the lock stops a second thread from reloading it.
        if (!dataLoaded) {
            synchronized (lock) {
                if (dataLoaded) {
                    return;
                }
                SharedPreferences pref = getPreferences();
                if (pref == null) {
                    // A missing preferences object still marks the cache loaded, so the load is
                    // not attempted again.
                    dataLoaded = true;
                    return;
                }
                String key;
                Object value;
                Map.Entry<String, ?> entry;
                Map<String, ?> allValue = pref.getAll();
                for (Iterator<?> iterator = allValue.entrySet().iterator(); iterator.hasNext(); ) {
                    entry = (Map.Entry<String, ?>) iterator.next();
                    key = entry.getKey();
                    value = entry.getValue();
                    cache.put(key, value);
                }
                dataLoaded = true;
            }
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info != null) {
            // The authority is stored before super.attachInfo, which calls onCreate, so initialize
            // finds it there without scanning the package.
            authority = info.authority;
        }
        super.attachInfo(context, info);
    }

    /**
     * Reads shared values directly in the main process, otherwise through the provider.
     */
    public static class SharedValueReader {
        public SharedPreferences preferences;
        public Context context;
        /**
         * True only when PluginCompat reports the main process and the provider's onCreate has
         * also set isMainProcess in this process.
         */
        public boolean localAccess = false;

        public SharedValueReader(Context context, FriendListAdapter listener) {
            // The listener argument is not stored or used.
            localAccess = PluginCompat.isMainProcess(context) && isMainProcess;
            context = context.getApplicationContext();
            this.context = context;
            Context contextExtenal = context.getApplicationContext();
            preferences = contextExtenal.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            Logger.debug();
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            try {
                // In the main process the file is read directly; elsewhere the value comes from
                // query on a key/type URI.
                if (localAccess) {
                    return preferences.getBoolean(key, defaultValue);
                } else {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = buildContentUri(context, key, "boolean");
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        // A null cursor means the key is absent or the query failed, so the
                        // default is returned.
                        return defaultValue;
                    }
                    boolean value = false;
                    try {
                        if (cursor.moveToFirst()) {
                            // query sends booleans as 1 or 0, so any positive int reads as true.
                            value = cursor.getInt(0) > 0;
                        } else {
                            value = defaultValue;
                        }
                    } catch (Throwable e) {
                        value = defaultValue;
                    }
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                    return value;
                }
            } catch (Throwable e) {
            }
            // Reached only when something threw, for example when buildContentUri returned null.
            return defaultValue;
        }

        public long getLong(String key, long defaultValue) {
            // value starts at the default, so a missing row or a failed read returns defaultValue.
            long value = defaultValue;
            try {
                if (localAccess) {
                    value = preferences.getLong(key, defaultValue);
                } else {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = buildContentUri(context, key, "long");
                    Cursor cursor = resolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        return defaultValue;
                    }
                    try {
                        if (cursor.moveToFirst()) {
                            value = cursor.getLong(0);
                        } else {
                            value = defaultValue;
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
            return value;
        }
    }
}
