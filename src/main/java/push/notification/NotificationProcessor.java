package push.notification;

/**
 * Handed to PushConfig as its notificationProcessor, the hook that processes push notifications
 * before they are shown. Nothing calls a member of it yet.
 */
public interface NotificationProcessor {
}
