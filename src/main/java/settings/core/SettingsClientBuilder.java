package settings.core;

/**
 * What a SettingsClient and its SettingsConfig are built from. Both take it for their signature
 * only: neither reads anything from it.
 */
public class SettingsClientBuilder {
}
