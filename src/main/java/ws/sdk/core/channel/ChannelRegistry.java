package ws.sdk.core.channel;

import android.app.Application;

import app.network.util.NetworkUtils;
import app.ws.registry.ChannelManager;

/**
 * Starts the web-socket channel manager of the channel process once.
 */
public final class ChannelRegistry {
    private static volatile ChannelManager manager;

    /**
     * The listener is not used by the channel process.
     */
    public static void init(Application application, Object listener) {
        if (manager == null) {
            synchronized (ChannelRegistry.class) {
                if (manager == null) {
                    manager = NetworkUtils.getWsChannelAlt(application);
                }
            }
        }
    }

    /**
     * The channel manager, null until init.
     */
    public static ChannelManager getManager() {
        return manager;
    }
}
