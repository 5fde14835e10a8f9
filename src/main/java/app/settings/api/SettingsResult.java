package app.settings.api;

import org.json.JSONObject;

/**
 * 设置提供者结果类
 *
 */
public class SettingsResult {

    /**
     * 操作是否成功
     */
    public boolean success;

    /**
     * 设置数据快照
     */
    public SettingsSnapshot settings;

    /**
     * 原始JSON数据
     */
    public JSONObject rawJson;

    /**
     * 设置版本号
     */
    public String version;

    /**
     * 时间戳
     */
    public long timestamp;

}
