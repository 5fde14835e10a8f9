package apm.memory.config;

/**
 * 提供内存收集配置
 */
public interface ConfigProvider {

    /**
     * 获取当前的内存配置
     *
     * @return MemoryConfig
     */
    MemoryConfig getConfig();
}
