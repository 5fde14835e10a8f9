package app.config2.core.provider;

import apm.memory.config.ConfigProvider;
import apm.memory.config.MemoryConfig;

/**
 * Base of the memory monitor's config providers: holds the current MemoryConfig, which stays null
 * until one is set, so subclasses must accept a null config.
 */
public abstract class BaseConfigProvider implements ConfigProvider {
    public volatile MemoryConfig config;
}
