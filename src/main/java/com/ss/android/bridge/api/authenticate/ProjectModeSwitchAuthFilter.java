/*
 * Grants bridge access to any call, whatever its payload or method, whenever the shared local
 * settings ask to skip the JS privilege check, and denies it otherwise.
 */
package com.ss.android.bridge.api.authenticate;

import com.ss.android.bridge.api.BridgeLocalSettings;
import com.ss.android.bridge.api.BridgeLocalSettingsWrap;

import app.bridge.SubscriberMethod;
import bridge.auth.AuthFilterBase;

public class ProjectModeSwitchAuthFilter<T> extends AuthFilterBase<T> {

    public static <T> ProjectModeSwitchAuthFilter<T> inst() {
        return Inner.instance;
    }

    @Override
    public boolean auth(T t, SubscriberMethod subscriberMethod) {
        BridgeLocalSettings settings = BridgeLocalSettingsWrap.INSTANCE;
        // A null settings object denies access rather than failing.
        return settings != null && settings.getSkipJsPrivilegeCheck();
    }

    public static class Inner {
        public static ProjectModeSwitchAuthFilter instance = new ProjectModeSwitchAuthFilter();

        private Inner() {
        }
    }
}
