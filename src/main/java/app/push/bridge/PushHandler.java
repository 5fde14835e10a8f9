package app.push.bridge;

/**
 * Combines interception and notification building.
 */
public interface PushHandler extends PushInterceptor, NotificationBuilder {
}
