/*
 * Implements the settings interface on top of a SettingsEditor, with migration on first read. Each
 * getter first reads its key from the editor. If the key is missing, it asks each migration reader
 * in list order, copies the first value it finds into the editor and applies it, so later reads
 * are served by the editor alone. Setters write and apply straight to the editor. With a null
 * editor, getters return 0, 0L or false and setters do nothing.
 */
package com.bytedance.article.baseapp.settings;

import com.google.gson.Gson;

import app.reflect.TraceUtils;
import j.g.settings.LocalSettings2;
import j.g.settings.SharedPrefsSettings;
import app.settings.api.SettingsEditor;
import app.settings.api.SettingsReader;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class BaseAppLocalSettings$$Impl implements BaseAppLocalSettings {

    private SettingsEditor mStorage;
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private final ArrayList<SettingsReader> mMigrations = new ArrayList<>();
    private static final Gson GSON = new Gson();

    /**
     * Builds only the two migration reader classes, each as a new instance; any other requested
     * class yields null.
     */
    private final ServiceFactory mInstanceCreator = new ServiceFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> T create(Class<T> clazz) {
            if (clazz == SharedPrefsSettings.class) {
                return (T) new SharedPrefsSettings();
            }
            if (clazz == LocalSettings2.class) {
                return (T) new LocalSettings2();
            }
            return null;
        }
    };

    /**
     * The editor may be null; every method checks for that before using it.
     */
    public BaseAppLocalSettings$$Impl(SettingsEditor mStorage) {
        this.mStorage = mStorage;
        // build migration info
        mMigrations.add(ServiceLocator.getOrCreate(SharedPrefsSettings.class, mInstanceCreator));
        // Add order sets lookup priority: SharedPrefsSettings is asked before LocalSettings2, and
        // only the first reader holding a key is used.
        mMigrations.add(ServiceLocator.getOrCreate(LocalSettings2.class, mInstanceCreator));
    }

    @Override
    public int getAllowAppActivity() {
        // A value already in the editor wins, even if a migration reader holds a different one.
        if (mStorage != null && mStorage.contains("allow_app_activity")) {
            return mStorage.getInt("allow_app_activity");
        }
        for (SettingsReader migration : mMigrations) {
            // The null check on the editor sits inside the loop, so with no editor the migration
            // readers are never read and the method falls through to 0. Example: the editor and
            // SharedPrefsSettings lack the key and LocalSettings2 holds 5; then 5 is written and
            // applied to the editor and returned, and the next call returns 5 from the editor.
            if (migration.contains("allow_app_activity") && mStorage != null) {
                final int value = migration.getInt("allow_app_activity");
                mStorage.putInt("allow_app_activity", value);
                mStorage.apply();
                return value;
            }
        }
        // Default when neither the editor nor any migration reader holds the key.
        return 0;
    }

    @Override
    public void setAllowAppActivity(int value) {
        // Writes are not mirrored to the migration readers, so only the editor gets the new value.
        if (mStorage != null) {
            mStorage.putInt("allow_app_activity", value);
            mStorage.apply();
        }
    }

    @Override
    public int getInitGuard() {
        if (mStorage != null && mStorage.contains("appdata_init_guard")) {
            return mStorage.getInt("appdata_init_guard");
        }
        for (SettingsReader migration : mMigrations) {
            // Same copy-on-first-read migration as the other getters, here for the init guard int.
            if (migration.contains("appdata_init_guard") && mStorage != null) {
                final int value = migration.getInt("appdata_init_guard");
                mStorage.putInt("appdata_init_guard", value);
                mStorage.apply();
                return value;
            }
        }
        return 0;
    }

    @Override
    public void setInitGuard(int value) {
        if (mStorage != null) {
            mStorage.putInt("appdata_init_guard", value);
            mStorage.apply();
        }
    }

    @Override
    public long getLastSyncEntryGroupListTime() {
        if (mStorage != null && mStorage.contains("last_sync_entry_group_list_time")) {
            return mStorage.getLong("last_sync_entry_group_list_time");
        }
        for (SettingsReader migration : mMigrations) {
            if (migration.contains("last_sync_entry_group_list_time") && mStorage != null) {
                // Reads the old value as a long, so the migrated time keeps its full width when it
                // is stored through putLong.
                final long value = migration.getLong("last_sync_entry_group_list_time");
                mStorage.putLong("last_sync_entry_group_list_time", value);
                mStorage.apply();
                return value;
            }
        }
        // 0L marks a time that was never stored anywhere.
        return 0L;
    }

    @Override
    public void setLastSyncEntryGroupListTime(long time) {
        if (mStorage != null) {
            mStorage.putLong("last_sync_entry_group_list_time", time);
            mStorage.apply();
        }
    }

    @Override
    public boolean hasShowLeftSlideGuide() {
        if (mStorage != null && mStorage.contains("has_show_left_slide_guide")) {
            return mStorage.getBoolean("has_show_left_slide_guide");
        }
        for (SettingsReader migration : mMigrations) {
            if (migration.contains("has_show_left_slide_guide") && mStorage != null) {
                // The boolean is taken through TraceUtils.getBooleanFlag with the reader and key,
                // not through a getter on the reader.
                final boolean value = TraceUtils.getBooleanFlag(migration, "has_show_left_slide_guide");
                mStorage.putBoolean("has_show_left_slide_guide", value);
                mStorage.apply();
                return value;
            }
        }
        // false when no source has ever recorded the flag.
        return false;
    }

    @Override
    public void setHasShowLeftSlideGuide(boolean enabled) {
        if (mStorage != null) {
            mStorage.putBoolean("has_show_left_slide_guide", enabled);
            mStorage.apply();
        }
    }
}
