package com.bytedance.bdauditsdkbase.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;

import app.settings.api.annotation.SettingsBinding;

/**
 * 声明settings方式
 * 通过SettingsManager.get(BDAuditSettings.class)获取接口实例
 */
@SettingsBinding(storageKey = "module_privacy_settings")
public interface BDAuditSettings extends ISettings {

    /**
     * 获取setting开关注解配置
     * @return Setting开关字段
     */
    BDAuditConfig getBDAuditSettings();
}
