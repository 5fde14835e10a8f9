/*
 * Grants bridge access only to calls whose URL equals the fixed lynx bridge scheme, and exposes a
 * single shared filter instance through a nested holder class.
 */
package com.ss.android.bridge.api.authenticate;

import app.bridge.SubscriberMethod;
import bridge.auth.AuthFilterBase;
import app.network.util.NetworkUtils;

public class LynxBridgeAuthFilter extends AuthFilterBase<String> {

    /**
     * @desc 单例实现content，使之在应用进程期间，一直存活。
     */
    public static class LynxBridgeHolder {
        public static LynxBridgeAuthFilter filter = new LynxBridgeAuthFilter();

        private LynxBridgeHolder() {
        }
    }

    public static AuthFilterBase getInstance() {
        return LynxBridgeHolder.filter;
    }

    private LynxBridgeAuthFilter() {

    }

    @Override
    public boolean auth(final String url, final SubscriberMethod subscriberMethod) {
        // The subscriber method is not consulted, so every bridge method gets the same answer for
        // a given URL.
        return NetworkUtils.equalsOrBothEmpty(url, "sslocal://lynx_bridge");
    }

}
