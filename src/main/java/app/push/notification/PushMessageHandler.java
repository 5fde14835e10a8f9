package app.push.notification;

import app.push.PushConfig;
import app.push.bridge.PushHook;

/**
 * Push message handler bound to the push config.
 */
public class PushMessageHandler implements PushHook {
    public final PushConfig config;

    public PushMessageHandler(PushConfig config) {
        this.config = config;
    }
}
