/*
 * Declares string put and get by key, plus a get that takes a default argument.
 */
package device.storage;

public interface KeyValueStore {

    /**
     * 存设备数据
     */
    void put(String key, String value);
    /**
     * 获取设备数据
     */
    String get(String key);

    /**
     * 获取设置数据
     */
    String getWithDefault(String key, String def);
}
