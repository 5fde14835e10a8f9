// Stand-in for the maker's push SDK (com.ss.android.pushmanager, not served by any registry): the
// provider that shares push settings across processes; here it serves the values of one local
// preferences file, and readers use that file directly when the provider is not declared.
package com.ss.android.pushmanager.setting;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMultiProcessSharedProvider extends ContentProvider {

    public static final String PREFS_NAME = "push_multi_process_config";

    public static MultiProcessShared shared;

    public static synchronized MultiProcessShared getMultiprocessShared(Context context) {
        if (shared == null) {
            shared = new MultiProcessShared(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return shared;
    }

    public static String authority(Context context) {
        return context.getPackageName() + ".push.SHARE_PROVIDER_AUTHORITY";
    }

    /** True when this provider is declared for the app, so other processes can reach it. */
    public static boolean isProviderAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.getPackageManager().resolveContentProvider(authority(context), 0) != null;
        } catch (Throwable t) {
            return false;
        }
    }

    public static Uri buildUri(Context context, String key, String type) {
        return Uri.parse("content://" + authority(context) + "/" + key + "/" + type);
    }

    /** Reads push settings through the provider, or from the local preferences without it. */
    public static class MultiProcessShared {
        public final Context context;
        public final SharedPreferences localPrefs;
        public boolean localOnly;

        public MultiProcessShared(Context context) {
            this.context = context;
            this.localPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }

        public String getString(String key, String defValue) {
            if (localOnly || !isProviderAvailable(context)) {
                return localPrefs.getString(key, defValue);
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(buildUri(context, key, "string"), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Throwable t) {
                // falls back to the default
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return defValue;
        }

        public boolean getBoolean(String key, boolean defValue) {
            if (localOnly || !isProviderAvailable(context)) {
                return localPrefs.getBoolean(key, defValue);
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(buildUri(context, key, "boolean"), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0) == 1;
                }
            } catch (Throwable t) {
                // falls back to the default
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return defValue;
        }

        public int getInt(String key, int defValue) {
            if (localOnly || !isProviderAvailable(context)) {
                return localPrefs.getInt(key, defValue);
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(buildUri(context, key, "integer"), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            } catch (Throwable t) {
                // falls back to the default
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return defValue;
        }

        public Editor edit() {
            return new Editor(localPrefs);
        }
    }

    /** Collects values and writes them to the shared preferences file on apply. */
    public static class Editor {
        public final Map<String, Object> values = new HashMap<>();
        private final SharedPreferences prefs;

        public Editor(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        public void apply() {
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) value);
                } else if (value instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) value);
                } else if (value == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), value.toString());
                }
            }
            editor.apply();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        Map<String, ?> all = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll();
        Object value = all.get(segments.get(0));
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
