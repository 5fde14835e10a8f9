package push.notification;

/**
 * Holder of the notification channel delegate type.
 */
public class AppContext {

    /** Told when a notification channel is ready. */
    public interface ChannelDelegate {
        void onChannelReady(String channelName);
    }
}
