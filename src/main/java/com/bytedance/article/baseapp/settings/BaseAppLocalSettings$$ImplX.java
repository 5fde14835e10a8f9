/*
 * Provides a second implementation of the settings interface in which no method returns normally.
 * The constructor runs SettingsExecutors.init() and then throws. Each getter reads
 * SettingsHolder.instance, calls PushUtils.throwDeprecatedApi() and then throws. Each setter first
 * hands its value to a PushUtils converter chosen by boxed type, ignoring any exception, then
 * calls PushUtils.throwDeprecatedSettings() and throws.
 */
package com.bytedance.article.baseapp.settings;

import android.content.SharedPreferences;

import app.handler.PushUtils;
import app.settings.SettingsListener;
import app.base.config.store.holder.SettingsHolder;
import app.base.config.store.holder.SettingsSource;
import app.settings.impl.SettingsExecutors;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unused")
public class BaseAppLocalSettings$$ImplX implements BaseAppLocalSettings {

    private SharedPreferences.Editor mMigrationRecorderEdit;
    private SharedPreferences mMigrationRecorder;
    private SettingsListener mMigration;
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    public BaseAppLocalSettings$$ImplX() {
        // Executor setup runs before the throw, so its effects stay even though construction never
        // completes.
        SettingsExecutors.init();
        throw null;
    }

    @Override
    public int getAllowAppActivity() {
        SettingsSource source = SettingsHolder.instance;
        // If throwDeprecatedApi returns, the throw null that follows raises NullPointerException,
        // so the caller gets an exception either way.
        PushUtils.throwDeprecatedApi();
        throw null;
    }

    @Override
    public void setAllowAppActivity(int value) {
        try {
            // The converter is picked by boxed type: Integer here and in setInitGuard, Long and
            // Boolean in the others. A failure in lookup or write is swallowed, so the call still
            // reaches throwDeprecatedSettings.
            PushUtils.getConverter(Integer.class).write(value);
        } catch (Exception e) {
            // conversion failures are ignored
        }
        PushUtils.throwDeprecatedSettings();
        throw null;
    }

    @Override
    public int getInitGuard() {
        SettingsSource source = SettingsHolder.instance;
        PushUtils.throwDeprecatedApi();
        throw null;
    }

    @Override
    public void setInitGuard(int value) {
        try {
            PushUtils.getConverter(Integer.class).write(value);
        } catch (Exception e) {
            // conversion failures are ignored
        }
        PushUtils.throwDeprecatedSettings();
        throw null;
    }

    @Override
    public long getLastSyncEntryGroupListTime() {
        SettingsSource source = SettingsHolder.instance;
        PushUtils.throwDeprecatedApi();
        throw null;
    }

    @Override
    public void setLastSyncEntryGroupListTime(long time) {
        try {
            PushUtils.getConverter(Long.class).write(time);
        } catch (Exception e) {
            // conversion failures are ignored
        }
        PushUtils.throwDeprecatedSettings();
        throw null;
    }

    @Override
    public boolean hasShowLeftSlideGuide() {
        SettingsSource source = SettingsHolder.instance;
        PushUtils.throwDeprecatedApi();
        throw null;
    }

    @Override
    public void setHasShowLeftSlideGuide(boolean enabled) {
        try {
            PushUtils.getConverter(Boolean.class).write(enabled);
        } catch (Exception e) {
            // conversion failures are ignored
        }
        PushUtils.throwDeprecatedSettings();
        throw null;
    }
}
