/*
 * Builds the privilege filter used by the bridge, backed by an auth cache that loads its data
 * through AuthRequestTask.
 */
package app.bridge.auth;

import app.bridge.privilege.BaseAuthCache;
import app.bridge.privilege.PrivilegeAuthFilter;

public class AuthFilter extends PrivilegeAuthFilter<String, AuthPackages> {

    public AuthFilter(BaseAuthCache baseAuthCache) {
        super(baseAuthCache);
    }

    public static class SingletonHolder {
        public static AuthFilter instance;

        static {
            // Falls back to a fresh request task when none is configured
            AuthRequestTask requestTask = SettingsHolder.settings;
            if (requestTask == null) {
                requestTask = new AuthRequestTask();
            }
            instance = new AuthFilter(requestTask);
        }
    }
}
