package app.settings.api;

/**
 * 设置提供者接口
 *
 */
public interface SettingsProvider {

    /**
     * 获取设置结果
     *
     * @return 设置结果对象
     */
    SettingsResult fetch();
}
