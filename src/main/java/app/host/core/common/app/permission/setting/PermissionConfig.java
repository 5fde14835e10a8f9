package app.host.core.common.app.permission.setting;

/**
 * The "gaia_permission_switch" setting as Gson reads it: how long the config stays valid, the
 * overall and location switches, and which permissions and device ids it covers.
 */
public class PermissionConfig {
    /** Seconds the config stays valid (the built-in default is 172800, two days). */
    public long cacheTime;
    /** 1 when the permission switch is on. */
    public int status;
    public String extraInfo;
    public int flag;
    public String deviceIds;
    /** 1 when location permissions are covered. */
    public int locationStatus;
    public int locationEnabled;
    /** Permission names separated by ';'. */
    public String permissions;
}
