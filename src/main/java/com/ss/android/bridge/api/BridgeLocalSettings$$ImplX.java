/*
 * A second BridgeLocalSettings implementation whose constructor and getters run setup checks and
 * then throw NullPointerException, so none of them returns a value. Each setter first passes its
 * value through the Boolean converter from PushUtils and discards any exception from it. It then
 * calls deleteMigrationRecord, which calls PushUtils.throwDeprecatedSettings, and throws
 * NullPointerException if that call returns.
 */
package com.ss.android.bridge.api;

import android.content.SharedPreferences;

import app.handler.PushUtils;
import app.settings.SettingsListener;
import lib.common.localsettings.impl.config.SettingsConfig;
import lib.common.localsettings.impl.config.SettingsConfigHolder;
import app.settings.impl.SettingsExecutors;

import java.util.concurrent.ConcurrentHashMap;

public class BridgeLocalSettings$$ImplX implements BridgeLocalSettings {

    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private SharedPreferences mMigrationRecorder;
    private SharedPreferences.Editor mMigrationRecorderEdit;
    private SettingsListener mMigration;

    public BridgeLocalSettings$$ImplX() {
        SettingsExecutors.assertConfigured();

        throw new NullPointerException();
    }

    @Override
    public boolean getLocalOldJsToBridgeSdk() {

        SettingsConfig config = SettingsConfigHolder.instance;
        PushUtils.ensureInitialized();

        throw new NullPointerException();
    }@Override
    public boolean getSkipJsPrivilegeCheck() {

        SettingsConfig config = SettingsConfigHolder.instance;
        PushUtils.ensureInitialized();

        throw new NullPointerException();
    }


    @Override
    public void setLocalOldJsToBridgeSdk(boolean v) {
        // The converted result is not kept, and any exception is swallowed so the steps below
        // still run.
        try {
            PushUtils.getConverter(Boolean.class).convert(v);
        } catch (Exception e) {

        }
        deleteMigrationRecord();
        throw new NullPointerException();
    }
    @Override
    public void setSkipJsPrivilegeCheck(boolean v) {
        try {
            PushUtils.getConverter(Boolean.class).convert(v);
        } catch (Exception e) {

        }
        deleteMigrationRecord();
        throw new NullPointerException();
    }

    private void deleteMigrationRecord() {
        PushUtils.throwDeprecatedSettings();
    }

}
