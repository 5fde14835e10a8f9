// Stand-in for the maker's token SDK (com.ss.android.token, not served by any registry): the
// provider that shares the token preferences between the app's processes. b reads the
// preferences (directly in the main process), a collects values and writes them; other processes
// query single values at content://<package>.AuthTokenMultiProcessSharedProvider/<type>/<key>.
package com.ss.android.token;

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

public class AuthTokenMultiProcessSharedProvider extends ContentProvider {

    /** The shared preferences wrapper, made once per process. */
    public static b OooOOO;

    /** The uri of one value: its type ("string", "boolean", ...) and key. */
    public static Uri OooO0O0(Context context, String key, String type) {
        return Uri.parse("content://" + context.getPackageName() + ".AuthTokenMultiProcessSharedProvider/" + type + "/" + key);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        b provider = OooOOO;
        if (provider == null || segments.size() < 2) {
            return null;
        }
        String type = segments.get(0);
        String key = segments.get(1);
        SharedPreferences sp = provider.OooO0OO;
        if (!sp.contains(key)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        if ("boolean".equals(type)) {
            cursor.addRow(new Object[]{sp.getBoolean(key, false) ? 1 : 0});
        } else {
            cursor.addRow(new Object[]{sp.getString(key, null)});
        }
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

    /**
     * The token preferences: OooO00o the context, OooO0O0 whether they are read directly (main
     * process), OooO0OO the preferences themselves.
     */
    public static class b {
        public final Context OooO00o;
        public final boolean OooO0O0;
        public final SharedPreferences OooO0OO;

        public b(Context context, String name, boolean direct) {
            this.OooO00o = context;
            this.OooO0O0 = direct;
            this.OooO0OO = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public String OooO0O0(String key, String defValue) {
            return getString(key, defValue);
        }

        public String getString(String key, String defValue) {
            return OooO0OO.getString(key, defValue);
        }

        /** A new editor of these preferences. */
        public a OooO00o() {
            return new a(this);
        }
    }

    /**
     * Collects values in OooO0O0 and writes them all with OooO00o().
     */
    public static class a {
        public final b OooO00o;
        public final Map<String, Object> OooO0O0 = new HashMap<>();

        public a(b provider) {
            this.OooO00o = provider;
        }

        public void OooO00o() {
            SharedPreferences.Editor editor = OooO00o.OooO0OO.edit();
            for (Map.Entry<String, Object> entry : OooO0O0.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value == null) {
                    editor.remove(entry.getKey());
                } else {
                    editor.putString(entry.getKey(), value.toString());
                }
            }
            editor.apply();
        }
    }
}
