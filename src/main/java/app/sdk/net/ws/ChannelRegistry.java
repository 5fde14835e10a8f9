package app.sdk.net.ws;

import android.app.Application;

import com.bytedance.common.wschannel.app.IWsApp;

import app.info.AppUtil;
import app.sdk.net.ws.service.WsConnector;
import app.sdk.net.ws.util.WsUtils;
import j.g.a.g.ws.WsMsgHelper;

import java.util.Map;

/**
 * The channels this process registered (configs, by channel id: the config WsMsgHelper builds
 * at login) and the connector that hands them and their messages to the channel process.
 */
public final class ChannelRegistry {
    /**
     * null re-applies the channel parameters on every connection check.
     */
    public static volatile Options options;
    public static final WsConnector connector = new WsConnector();
    public static volatile Application application;
    public static final Map<Integer, IWsApp> configs = WsMsgHelper.registry.apps;
    private static volatile boolean initialized;

    /**
     * Takes the application context on first use, so the connector has one to bind with.
     */
    public static void checkState() {
        if (application == null) {
            application = (Application) AppUtil.getContext().getApplicationContext();
        }
    }

    /**
     * Hands the registered channels to the channel process once.
     */
    public static synchronized void ensureInitialized() {
        checkState();
        if (!initialized) {
            connector.applyParams(application, WsUtils.buildParams(application, configs));
            initialized = true;
        }
    }

    public static class Options {
        /**
         * Whether each connection check re-applies the channel parameters.
         */
        public final boolean enabled;

        public Options(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
