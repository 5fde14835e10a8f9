/*
 * Holds one key/value pair for each of three carriers in public mutable fields.
 * OneClickCarrierService hands each field to the matching carrier provider.
 */
package app.auth.carrier;

public class CarrierConfig {
    public CarrierConfig(NetworkCallback monitorCallback) {
    }

    /**
     * The constructor assigns none of these three fields, so each stays null until a caller sets
     * it directly.
     */
    public MobileConfig mobileConfig;
    public TelecomConfig telecomConfig;
    public UnicomConfig unicomConfig;

    public static class MobileConfig {
        public String key;
        public String value;

        public MobileConfig(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class TelecomConfig {
        public String key;
        public String value;

        public TelecomConfig(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class UnicomConfig {
        public String key;
        public String value;

        public UnicomConfig(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
