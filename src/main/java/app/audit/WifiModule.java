package app.audit;

import app.config3.PermissionsConfig;

/**
 * The Wi-Fi audit module: holds the permission config that decides whether Wi-Fi calls are
 * checked against the scheduling switches. With no config, the real service answers.
 */
public final class WifiModule {
    public volatile PermissionsConfig config;

    public static final class Holder {
        public static final WifiModule instance = new WifiModule();
    }
}
