package app.ws.strategy.config;

/**
 * Channel策略配置
 */
public interface Config<T extends Config> {

}
