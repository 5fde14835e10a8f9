package app.host.core.common.app.permission.setting;

import java.util.ArrayList;
import java.util.List;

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

    /** The names of permissions, split out of permissions by apply(). */
    public transient List<String> permissionList = new ArrayList<>();

    /**
     * Makes a freshly read config ready for use: splits permissions at ';' into permissionList,
     * dropping blanks. Safe to call again after a field changed.
     */
    public void apply() {
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String name : permissions.split(";")) {
                String trimmed = name.trim();
                if (!trimmed.isEmpty()) {
                    list.add(trimmed);
                }
            }
        }
        permissionList = list;
    }
}
