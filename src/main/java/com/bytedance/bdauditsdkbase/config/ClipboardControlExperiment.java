/*
 * Declares the local-settings contract for the clipboard-control experiment, bound to the storage
 * key its implementation reads and writes.
 */
package com.bytedance.bdauditsdkbase.config;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "bdaudit_control_clipboard_exp")
public interface ClipboardControlExperiment extends ILocalSettings {

    int normal();

    int closeClipboardControl();

    int openClipboardControl();

    int getClipboardControlSetting();
}
