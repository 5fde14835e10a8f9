/*
 * Authorizes bridge calls against a URL stored in static fields rather than the URL passed in, and
 * hands the decision to the registered JS bridge register service. The static fields are shared
 * process-wide, so a caller must set sUrl before auth is consulted.
 */
package com.ss.android.bridge.api.authenticate;

import com.ss.android.bridge.api.IJsBridgeRegister;

import app.common.StringUtils;
import app.bridge.SubscriberMethod;
import bridge.auth.AuthFilterBase;
import app.bridge.config.BridgeHost;
import app.service.locator.ServiceLocator;

import java.lang.ref.WeakReference;

public class TemplateLoadingAuthFilter extends AuthFilterBase<String> {

    public static WeakReference<BridgeHost> sBridgeContextRef;
    public static String sTemplate;
    public static String sUrl;
    @Override
    public boolean auth(String t, SubscriberMethod subscriberMethod) {
        // An empty sUrl denies access; otherwise the argument t is ignored and only the stored URL
        // is checked.
        if (!StringUtils.isEmptyString(sUrl)) {
            return ServiceLocator.getService(IJsBridgeRegister.class).auth(sUrl, subscriberMethod);
        } else {
            return false;
        }
    }

    /**
     * @desc 单例实现content，使之在应用进程期间，一直存活。
     */
    public static class TemplateBridgeHolder {
        public static TemplateLoadingAuthFilter filter = new TemplateLoadingAuthFilter();

        private TemplateBridgeHolder() {
        }
    }

    public static AuthFilterBase getInstance() {
        return TemplateBridgeHolder.filter;
    }

    public static TemplateLoadingAuthFilter inst() {
        return TemplateBridgeHolder.filter;
    }

    private TemplateLoadingAuthFilter() {

    }
}
