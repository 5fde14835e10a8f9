package app.audit;

import app.config3.PrivateApiConfig;

/**
 * The private-API audit module (clipboard and installed packages): holds the config that decides
 * whether those calls are checked. With no config, the real service answers.
 */
public final class ClipboardModule {
    public volatile PrivateApiConfig config;

    public static final class Holder {
        public static final ClipboardModule INSTANCE = new ClipboardModule();
    }
}
