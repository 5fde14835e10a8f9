/*
 * Factory that returns a new, field-less config object on every call.
 */
package app.platform.config;

public class PlatformOptimizeConfigProvider {
    public PlatformOptimizeConfig createConfig() {
        return new PlatformOptimizeConfig();
    }
}
