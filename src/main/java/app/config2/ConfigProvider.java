/*
 * Returns the inherited memory config after refreshing two flags from ApmConfig: real-time memory
 * tracking follows the current foreground state, and stopping in the background is switched off.
 */
package app.config2;

import android.content.Context;

import apm.memory.config.MemoryConfig;
import app.config2.core.provider.BaseConfigProvider;
import j.g.monitor.ApmConfig;

public class ConfigProvider extends BaseConfigProvider {

    @Override
    public MemoryConfig getConfig() {
        // A null config is returned unchanged, with nothing refreshed.
        if (config != null) {
            config.isRealTimeMemEnable = ApmConfig.foreground;
            Context context = ApmConfig.appContext;
            config.isStopWhenBackground = false;
        }
        return config;
    }
}
