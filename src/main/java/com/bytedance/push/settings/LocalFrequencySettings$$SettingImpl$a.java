package com.bytedance.push.settings;

import push.settings.SettingsConfig;

/**
 * The settings hook that LocalFrequencySettings$$SettingImpl hands to SettingsFactory.
 */
public class LocalFrequencySettings$$SettingImpl$a implements SettingsConfig {
}
