package app.bridge;

/**
 * Builder handed to a {@link SubscriberConfig}; the config takes every value through its own
 * constructor, so the builder carries none yet.
 */
public class SettingsConfigBuilder {
}
