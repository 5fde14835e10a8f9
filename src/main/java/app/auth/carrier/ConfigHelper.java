/*
 * Reads sections of the JSON config held by the ConfigService registered in ServiceLocator, and
 * turns them into per-carrier timeouts. getConfigObject returns null when the service, the whole
 * config or the named section is absent, or when the section is not a JSON object. Callers treat
 * that null as a cue to use their own defaults.
 */
package app.auth.carrier;

import android.text.TextUtils;

import org.json.JSONObject;

import app.auth.config.ConfigService;
import login.registry.ServiceLocator;

public class ConfigHelper {

    public static volatile ConfigHelper instance;

    public final ConfigService configService;

    public ConfigHelper() {
        configService = ServiceLocator.get(ConfigService.class);
    }

    /**
     * 获取配置
     *
     * @param key 关键字
     * @return JSONObject 对象
     */
    public final JSONObject getConfigObject(String key) {
        if (configService == null) return null;
        JSONObject config = configService.getConfig();
        if (config != null) {
            return config.optJSONObject(key);
        }
        return null;
    }

    /**
     * 获取配置中接口的超时时间
     *
     * @param carrierName 运营商
     * @return 返回时间单位ms，默认单位为s
     */
    public long getTimeoutMillis(String carrierName) {
        // The config stores seconds and the result is in milliseconds, so timeout_sec 6 gives
        // 6000. An empty name, a missing section or a missing key all fall back to 4 s, which is
        // 4000.
        if (TextUtils.isEmpty(carrierName)) {
            return 4 * 1000L;
        }
        JSONObject carrierConfig = getConfigObject(carrierName);
        if (carrierConfig != null) {
            return carrierConfig.optLong("timeout_sec", 4) * 1000L;
        }
        return 4 * 1000L;
    }
}
