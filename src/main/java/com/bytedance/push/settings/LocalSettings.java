package com.bytedance.push.settings;

import android.content.Context;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import push.settings.SettingsBase;
import push.settings.annotation.StorageSettings;

/**
 * Push values kept on the device and shared by all processes. Values never written read as -1 for
 * the ali push type (no channel configured), an empty string or false.
 */
@StorageSettings(storageKey = "push_multi_process_config", supportMultiProcess = true)
public interface LocalSettings extends ILocalSettings {
    int getAliPushType();

    String getLocalValue();

    boolean isLocalEnabled();

    boolean isForceRegister();

    void registerValChanged(Context context, String key, String type, SettingsBase settings);
}
