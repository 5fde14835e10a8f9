package app.settings.core;

/**
 * 设置宿主接口
 *
 */
public interface SettingsHost {
    // 此接口作为标记接口使用，本身不定义任何方法
}
