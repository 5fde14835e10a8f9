package com.bytedance.push.settings.storage;

import android.content.Context;
import android.net.Uri;

import app.push.notify.SettingUri;

/**
 * Provider of the push settings that lives in the push process. Changed settings are announced on
 * the uris built by {@link #getChangeUri}, under its own authority.
 */
public class SmpProcessSettingsProvider extends MainProcessSettingsProvider {

    /** Suffix of the provider's authority after the package name. */
    public static final String AUTHORITY_SUFFIX = ".push.settings.smp";

    private static volatile Uri baseUri;

    /**
     * The change uri of one setting, content://&lt;package&gt;.push.settings.smp/name/key/type/value;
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

    /** Unlike the main provider, its presence does not mark the process as the main one. */
    @Override
    public boolean onCreate() {
        return true;
    }
}
