package app.settings.api;

import org.json.JSONObject;

/**
 * 设置快照
 *
 */
public class SettingsSnapshot {

    /**
     * 当前设置值
     */
    public JSONObject values;

    /**
     * 默认设置值
     */
    public JSONObject defaults;

    /**
     * 快照名称
     */
    public String name;

    /**
     * 是否启用，默认为true
     */
    public boolean enabled = true;


    /**
     * 构造函数
     *
     * @param values   当前设置值
     * @param defaults 默认设置值
     * @param name     快照名称
     * @param enabled  是否启用
     */
    public SettingsSnapshot(JSONObject values, JSONObject defaults, String name, boolean enabled) {
        // Keeps the passed references as given. The enabled default of true is always overwritten
        // by this constructor's argument.
        this.values = values;
        this.defaults = defaults;
        this.name = name;
        this.enabled = enabled;
    }
}
