package app.monitor.cpu.config;

/**
 * CPU配置回调
 *
 */
public interface CpuConfigCallback {
}
