/*
 * Declares the accessor for the tt_core_data_test model, bound through its annotation to the
 * module_tt_core_data_test storage key.
 */
package com.bytedance.article.baseapp.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.config.model.TtCoreDataTestModel;
import app.settings.api.annotation.SettingsBinding;

@SettingsBinding(storageKey = "module_tt_core_data_test")
public interface TtCoreDataTestSettings extends ISettings {
    TtCoreDataTestModel getTtCoreDataTest();

    void updateSettings();
}
