package app.host.core.common.app.permission.setting;

/**
 * The permission config used while the server has sent none: valid for two days, switches off.
 */
public class PermissionConfigDefault {

    public PermissionConfig createDefault() {
        PermissionConfig config = new PermissionConfig();
        config.cacheTime = 172800;
        config.apply();
        return config;
    }
}
