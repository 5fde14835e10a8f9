package app.settings.api;

/**
 * 设置编辑器接口
 * <p>
 * 用于读取和修改设置值，并提供应用更改的方法
 * </p>
 *
 */
public interface SettingsEditor {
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
     * 获取布尔值设置（带默认值）
     *
     * @param key          设置键
     * @param defaultValue 默认值
     * @return 设置的布尔值或默认值
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * 获取整数值设置
     *
     * @param key 设置键
     * @return 设置的整数值
     */
    int getInt(String key);

    /**
     * 获取整数值设置（带默认值）
     *
     * @param key          设置键
     * @param defaultValue 默认值
     * @return 设置的整数值或默认值
     */
    int getInt(String key, int defaultValue);

    /**
     * 获取长整数值设置
     *
     * @param key 设置键
     * @return 设置的长整数值
     */
    long getLong(String key);

    /**
     * 获取长整数值设置（带默认值）
     *
     * @param key          设置键
     * @param defaultValue 默认值
     * @return 设置的长整数值或默认值
     */
    long getLong(String key, long defaultValue);

    /**
     * 获取字符串值设置
     *
     * @param key 设置键
     * @return 设置的字符串值
     */
    String getString(String key);

    /**
     * 获取字符串值设置（带默认值）
     *
     * @param key          设置键
     * @param defaultValue 默认值
     * @return 设置的字符串值或默认值
     */
    String getString(String key, String defaultValue);

    /**
     * 设置布尔值
     *
     * @param key   设置键
     * @param value 布尔值
     */
    void putBoolean(String key, boolean value);


    /**
     * 设置整数值
     *
     * @param key   设置键
     * @param value 整数值
     */
    void putInt(String key, int value);

    /**
     * 设置长整数值
     *
     * @param key   设置键
     * @param value 长整数值
     */
    void putLong(String key, long value);

    /**
     * 设置字符串值
     *
     * @param key   设置键
     * @param value 字符串值
     */
    void putString(String key, String value);

    /**
     * 应用更改
     */
    void apply();
}
