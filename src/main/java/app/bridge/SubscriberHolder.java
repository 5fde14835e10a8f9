package app.bridge;

/**
 * Holds the subscription settings given at construction.
 */
public class SubscriberHolder {
    public SubscriberSettings subscription;

    /**
     * The lazy bridge options; read by the auth manager.
     */
    public LazyOptions config = new LazyOptions();

    public SubscriberHolder(SubscriberSettings settings, BuilderOptions options) {
        this.subscription = settings;
    }

    /**
     * Fields keep Java defaults until assigned; the constructor sets none.
     */
    public static class SubscriberSettings {
        public int priority;
        public String methodName;
        public String eventType;
        public boolean sticky;
        public String threadMode;
        // the app's identity that the auth request sends
        public String appKey;
        public String aid;
        public String appVersion;
        public String deviceId;

        public SubscriberSettings(BuilderOptions options) {
        }
    }

    public static class LazyOptions {
        public boolean enableAuth;
    }
}
