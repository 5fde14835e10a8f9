/*
 * Holds two launch feature flags, taken from the constructor.
 */
package app.launch.trace;

public class AppConfig {
    public boolean enabled;
    public boolean secondaryEnabled;
    /**
     * Five of the seven parameters are accepted but not stored.
     */
    public AppConfig(boolean value, boolean secondary, boolean thirdFlag, long firstValue, boolean fourthFlag, long secondValue, boolean fifthFlag) {
        enabled = value;
        secondaryEnabled = secondary;
    }
}
