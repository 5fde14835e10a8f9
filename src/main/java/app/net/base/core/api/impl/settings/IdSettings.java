package app.net.base.core.api.impl.settings;

/**
 * The device-id check of a dispatch config's header: when enabled (and not strict), a config
 * whose header names another id type or device is refused. Off unless the network engine sets it.
 */
public final class IdSettings {
    private static final IdSettings INSTANCE = new IdSettings();

    public volatile boolean enabled;
    public volatile boolean strict;
    public volatile String idType = "";
    public volatile String deviceId = "";

    public static IdSettings getInstance() {
        return INSTANCE;
    }
}
