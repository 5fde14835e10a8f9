package app.push.params;

import java.util.HashMap;
import java.util.Map;

import app.push.PushConfig;

/**
 * Extra request params of the push config: a fresh copy of what the config's provider gives, empty
 * when it has none.
 */
public class ExtraParamsProvider {
    public final PushConfig config;

    public ExtraParamsProvider(PushConfig config) {
        this.config = config;
    }

    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        app.push.bridge.ExtraParamsProvider provider = config.extraParamsProvider;
        if (provider != null) {
            Map<String, String> extra = provider.getParams();
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }
}
