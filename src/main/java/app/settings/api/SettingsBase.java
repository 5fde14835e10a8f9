package app.settings.api;

/**
 * 设置配置标记接口
 */
public interface SettingsBase {
    // 此接口作为标记接口使用，本身不定义任何方法
}
