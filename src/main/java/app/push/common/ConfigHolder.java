/*
 * Gives PushCommonConfig.getLogger its return value; the config is fixed at construction.
 */
package app.push.common;

import app.push.PushConfig;

// Хранит ссылку на PushConfig.
public class ConfigHolder {

    public final PushConfig config;

    public ConfigHolder(PushConfig bootConfig) {
        this.config = bootConfig;
    }
}
