package app.net.base.core.api.impl.settings;

/**
 * A source of the network engine's configuration.
 */
public interface ConfigProvider {
}
