package com.bytedance.push.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import push.settings.annotation.StorageSettings;

/**
 * Push switches delivered by the settings server. Values never delivered read as false.
 */
@StorageSettings(storageKey = "push_online_settings", supportMultiProcess = true)
public interface PushOnlineSettings extends ISettings {
    boolean isRegisterDisabled();

    boolean isOnlineEnabled();
}
