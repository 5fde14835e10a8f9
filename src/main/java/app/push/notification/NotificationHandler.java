package app.push.notification;

import app.push.bridge.PushBootstrap;
import app.push.bridge.PushExtension;

/**
 * Push event handler bound to the locator that created it.
 */
public class NotificationHandler implements PushExtension {
    public final PushBootstrap bootstrap;

    public NotificationHandler(PushBootstrap bootstrap) {
        this.bootstrap = bootstrap;
    }
}
