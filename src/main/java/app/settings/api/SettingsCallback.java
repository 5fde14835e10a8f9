package app.settings.api;

/**
 * 设置更新回调接口
 *
 */
public interface SettingsCallback {
    /**
     * 接收设置数据
     *
     * @param data 设置数据
     */
    void onUpdate(String data);
}
