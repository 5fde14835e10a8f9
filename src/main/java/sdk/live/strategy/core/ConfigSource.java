package sdk.live.strategy.core;

/**
 * Source of the live strategy's configuration that a ResponseCache is built over.
 */
public interface ConfigSource {
}
