/*
 * Implements the font local settings by reading three keys from the bound SettingsEditor. When a
 * key is absent, the value is taken from the FontMigration reader, written back and applied, so
 * later reads find it in storage. If neither source has the key, a fixed default is returned; for
 * the font size preference, DefaultFontPref computes it. Setters write and apply at once and do
 * nothing when storage is null.
 */
package com.bytedance.services.font.impl.settings;

import com.google.gson.Gson;

import app.settings.api.SettingsEditor;
import app.settings.api.SettingsReader;
import app.settings.core.ServiceFactory;
import app.settings.core.ServiceLocator;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class FontLocalSettings$$Impl implements FontLocalSettings {
    private static final Gson GSON = new Gson();
    private SettingsEditor mStorage;
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();
    private final ArrayList<SettingsReader> mMigrations = new ArrayList<>();
    /**
     * Factory passed to ServiceLocator.getOrCreate; it returns null for any class other than the
     * two it knows.
     */
    private final ServiceFactory mInstanceCreator = new ServiceFactory() {
        @Override
        public <T> T create(Class<T> extension) {
            if (extension == DefaultFontPref.class) {
                return (T) new DefaultFontPref();
            }
            if (extension == FontMigration.class) {
                return (T) new FontMigration();
            }
            return null;
        }
    };
    public FontLocalSettings$$Impl(SettingsEditor storage) {
        mStorage = storage;
        // The migration reader is resolved at construction, before any getter runs.
        mMigrations.add(ServiceLocator.getOrCreate(FontMigration.class,mInstanceCreator));
    }

    @Override
    public boolean getBigModeEnabled() {
        // A stored value wins; the migration is consulted only when the key is missing.
        if (mStorage != null && mStorage.contains("big_mode_enable")) {
            return mStorage.getBoolean("big_mode_enable");
        }
        for (SettingsReader mMigration : mMigrations) {
            // Migration needs non-null storage to write into; with null storage no reader matches
            // and the default is returned.
            if (mMigration.contains("big_mode_enable") && mStorage != null) {
                boolean param = mMigration.getBoolean("big_mode_enable");
                mStorage.putBoolean("big_mode_enable", param);
                mStorage.apply();
                return param;
            }
        }
        return false;
    }

    @Override
    public int getFontSizeOfBigMode() {
        if (mStorage != null && mStorage.contains("font_size_of_big_mode")) {
            return mStorage.getInt("font_size_of_big_mode");
        }
        for (SettingsReader mMigration : mMigrations) {
            if (mMigration.contains("font_size_of_big_mode") && mStorage != null) {
                int param = mMigration.getInt("font_size_of_big_mode");
                mStorage.putInt("font_size_of_big_mode", param);
                mStorage.apply();
                return param;
            }
        }
        // -1 when neither storage nor the migration holds a value.
        return -1;
    }

    @Override
    public int getFontSizePref() {
        if (mStorage != null && mStorage.contains("font_size_pref")) {
            return mStorage.getInt("font_size_pref");
        }
        for (SettingsReader mMigration : mMigrations) {
            if (mMigration.contains("font_size_pref") && mStorage != null) {
                int param = mMigration.getInt("font_size_pref");
                mStorage.putInt("font_size_pref", param);
                mStorage.apply();
                return param;
            }
        }
        // This fallback is not stored, so it is recomputed on every read until a value is saved.
        return ServiceLocator.getOrCreate(DefaultFontPref.class, mInstanceCreator).createSize();
    }

    @Override
    public void setBigModeEnabled(boolean param) {
        // With null storage the value is dropped without error.
        if (mStorage != null) {
            mStorage.putBoolean("big_mode_enable", param);
            mStorage.apply();
        }
    }

    @Override
    public void setFontSizeOfBigMode(int param) {
        if (mStorage != null) {
            mStorage.putInt("font_size_of_big_mode", param);
            mStorage.apply();
        }
    }

    @Override
    public void setFontSizePref(int param) {
        if (mStorage != null) {
            mStorage.putInt("font_size_pref", param);
            mStorage.apply();
        }
    }
}
