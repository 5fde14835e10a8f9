package com.bytedance.push.settings.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.push.notify.SettingUri;

/**
 * Provider of the push settings that lives in the main process. Changed settings are announced on
 * the uris built by {@link #getChangeUri}; its presence in a process marks that process as the main one.
 */
public class MainProcessSettingsProvider extends ContentProvider {

    /** Suffix of the provider's authority after the package name. */
    public static final String AUTHORITY_SUFFIX = ".push.settings.main";

    /** True once this provider was created, i.e. in the process that hosts it (the main one). */
    public static volatile boolean created;

    private static volatile Uri baseUri;

    /**
     * The change uri of one setting, content://&lt;package&gt;.push.settings.main/name/key/type/value;
     * null when there is no context or the provider is not declared for this package.
     */
    public static Uri getChangeUri(Context context, SettingUri settingUri) {
        if (context == null || settingUri == null) {
            return null;
        }
        Uri base = baseUri;
        if (base == null) {
            String authority = context.getPackageName() + AUTHORITY_SUFFIX;
            if (context.getPackageManager().resolveContentProvider(authority, 0) == null) {
                return null;
            }
            base = new Uri.Builder().scheme("content").authority(authority).build();
            baseUri = base;
        }
        return settingUri.buildUri(base);
    }

    @Override
    public boolean onCreate() {
        created = true;
        return true;
    }

    /** Settings are read from the SharedPreferences; there are no rows to query. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Writes go through the settings' own editors, not through this provider. */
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
