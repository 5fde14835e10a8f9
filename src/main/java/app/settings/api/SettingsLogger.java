package app.settings.api;

/**
 * 设置日志记录器接口
 * <p>
 * 定义日志记录的基本方法
 * </p>
 *
 */
public interface SettingsLogger {

    /**
     * 检查日志是否启用
     *
     * @return 日志是否启用
     */
    boolean isEnabled();

    /**
     * 记录调试日志
     *
     * @param tag     日志标签
     * @param message 日志消息
     */
    void d(String tag, String message);

    /**
     * 记录错误日志
     *
     * @param tag     日志标签
     * @param message 日志消息
     */
    void e(String tag, String message);
}
