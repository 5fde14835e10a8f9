package app.bridge;

/**
 * Holds the subscription settings given at construction.
 */
public class SubscriberHolder {
    public SubscriberSettings subscription;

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

        public SubscriberSettings(BuilderOptions options) {
        }
    }
}
