package app.permission;

/**
 * Process-wide switch for the permission bypass: while it is on, the default permission config
 * reports the location permissions as enabled without asking the permissions service.
 */
public class ActivityCallback {
    private static volatile boolean permissionBypassed;

    public static boolean isPermissionBypassed() {
        return permissionBypassed;
    }

    public static void setPermissionBypassed(boolean bypassed) {
        permissionBypassed = bypassed;
    }
}
