package app.settings.api;

/**
 * 设置读取器接口
 * <p>
 * 用于读取已存储的设置值
 * </p>
 *
 */
public interface SettingsReader {
    /**
     * 检查设置键是否存在
     *
     * @param key 设置键
     * @return 如果存在返回true，否则返回false
     */
    boolean contains(String key);

    /**
     * 获取布尔值设置
     *
     * @param key 设置键
     * @return 设置的布尔值
     */
    boolean getBoolean(String key);

    /**
     * 获取整数值设置
     *
     * @param key 设置键
     * @return 设置的整数值
     */
    int getInt(String key);

    /**
     * 获取长整数值设置
     *
     * @param key 设置键
     * @return 设置的长整数值
     */
    long getLong(String key);

    /**
     * 获取字符串值设置
     *
     * @param key 设置键
     * @return 设置的字符串值
     */
    String getString(String key);
}
