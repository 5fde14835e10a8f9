package com.bytedance.push.settings;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import push.settings.annotation.StorageSettings;

/**
 * The keep-alive switches of the main process, kept on the device and shared by all processes.
 * PushInitializer sets them when the configuration turns alive-online on.
 */
@StorageSettings(storageKey = "push_multi_process_config", supportMultiProcess = true)
public interface AliveOnlineSettings extends ILocalSettings {
    void OooO0Oo(boolean enabled);

    void OooO0OO(boolean enabled);

    void OooOO0o(boolean enabled);

    void OooOOo0(boolean enabled);
}
