package app.push.config;

import android.app.Application;

import java.util.Collections;
import java.util.List;

import app.image.loader.ImageDownloader;
import app.push.PushConfig;
import app.push.bridge.AnalyticsLogger;
import app.push.bridge.PushInterceptor;
import app.pushsdk.PushListener;
import sdk.base.push.callback.PushClickListener;

/**
 * The app's push setup: PushInitializer loads the app's subclass by reflection and asks it for the
 * flags and the configuration. A subclass gives the process name, the base configuration and the
 * interceptor; the rest have defaults.
 */
public abstract class PushConfigFactory {

    public final Application application;

    public PushConfigFactory(Application application) {
        this.application = application;
    }

    public abstract String getProcess();

    public abstract PushInterceptor getPushMsgShowInterceptor();

    public abstract sdk.base.push.config.PushConfig getBDPushBaseConfiguration();

    public boolean enableAutoInit() {
        return true;
    }

    public boolean enableAutoStart() {
        return true;
    }

    public boolean enableAutoRequestSettings() {
        return false;
    }

    public List<PushListener> getPushLifeAdapters() {
        return Collections.emptyList();
    }

    public AnalyticsLogger getEventSender() {
        return null;
    }

    /** Fetches a push's picture; none by default, so pushes show without it. */
    public ImageDownloader getImageDownloader() {
        return null;
    }

    public PushClickListener getOnPushClickListener() {
        return null;
    }

    /**
     * The push configuration of this process, built from the base configuration and the parts
     * above.
     */
    public PushConfig getConfiguration() {
        sdk.base.push.config.PushConfig base = getBDPushBaseConfiguration();
        String process = getProcess();
        PushConfig.Builder builder = new PushConfig.Builder(application, base.appInfo, process);
        builder.debug = base.debug;
        builder.listeners.addAll(getPushLifeAdapters());
        builder.analyticsLogger = getEventSender();
        builder.interceptor = getPushMsgShowInterceptor();
        builder.callback = getOnPushClickListener();
        builder.imageDownloader = getImageDownloader();
        PushConfig config = new PushConfig(application, base.appInfo, builder.debug, 0, process, null,
                builder.listeners, builder.analyticsLogger, null, null, null, null, null, null, null, null,
                null, null, null, enableAutoStart(), null, null, null, null, null, null, builder);
        config.processName = process;
        config.host = base.host;
        config.baseUrl = base.host;
        config.serverUrl = base.host;
        config.debugMode = base.debug;
        config.debugLog = base.debug;
        config.logEnabled = base.debug;
        config.logLevel = builder.logLevel;
        return config;
    }
}
