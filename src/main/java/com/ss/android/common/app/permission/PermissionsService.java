package com.ss.android.common.app.permission;

/**
 * Host service looked up through the service locator: tells the permission code whether the host
 * app wants the location permissions covered by the default permission config.
 */
public interface PermissionsService {
    /** True when the host wants location permissions in the default config. */
    boolean useInTouTiao();
}
