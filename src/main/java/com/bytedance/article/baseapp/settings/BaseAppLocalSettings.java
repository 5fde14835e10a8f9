/*
 * Declares get and set pairs for four local values: two ints, a long sync time and a boolean guide
 * flag.
 */
package com.bytedance.article.baseapp.settings;

import com.bytedance.news.common.settings.api.annotation.ILocalSettings;

import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "module_baseapp_local_settings")
public interface BaseAppLocalSettings extends ILocalSettings {

    int getAllowAppActivity();

    int getInitGuard();

    /**
     * A long, unlike the int settings; the editor-backed implementation returns 0L when no source
     * has it.
     */
    long getLastSyncEntryGroupListTime();

    boolean hasShowLeftSlideGuide();

    void setAllowAppActivity(int value);

    void setHasShowLeftSlideGuide(boolean enabled);

    void setInitGuard(int value);

    void setLastSyncEntryGroupListTime(long time);
}
