package sdk.base.push.config;

import app.push.AppInfo2;

/**
 * The app's part of the push configuration: who the app is, the host its push requests go to and
 * whether it runs in debug mode.
 */
public class PushConfig {

    public final AppInfo2 appInfo;
    public final String host;
    public final boolean debug;

    public PushConfig(AppInfo2 appInfo, String host, boolean debug) {
        this.appInfo = appInfo;
        this.host = host;
        this.debug = debug;
    }
}
