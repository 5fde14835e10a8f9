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

    /** "remove_auto_boot_v2": the push process may drop its auto-start. */
    boolean isRemoveAutoBoot();

    /** "need_control_miui_flares_v2": on MIUI the auto-start is controlled as well. */
    boolean needControlMiuiFlares();
}
