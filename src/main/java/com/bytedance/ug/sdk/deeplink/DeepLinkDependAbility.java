package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

import com.bytedance.ug.sdk.deeplink.callback.CallBackForHost;

import java.util.ArrayList;
import java.util.List;

import app.deeplink3.ServiceRegistry;

/**
 * Everything the host hands to DeepLinkApi.init, put together with the Builder. Services given
 * to withService are registered in ServiceRegistry when the ability is built.
 */
public final class DeepLinkDependAbility {
    private final Application application;
    private final boolean autoCheck;
    private final boolean autoParseIntent;
    private final CallBackForHost callBackForHost;
    private final CallBackForAppLink callBackForAppLink;
    private final IDeepLinkDepend deepLinkDepend;
    private final List<String> forbiddenActivityList;

    private DeepLinkDependAbility(Builder builder) {
        this.application = builder.application;
        this.autoCheck = builder.autoCheck;
        this.autoParseIntent = builder.autoParseIntent;
        this.callBackForHost = builder.callBackForHost;
        this.callBackForAppLink = builder.callBackForAppLink;
        this.deepLinkDepend = builder.deepLinkDepend;
        this.forbiddenActivityList = builder.forbiddenActivityList;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Whether the clipboard is checked on its own each time the app comes to the front.
     */
    public boolean getAutoCheck() {
        return autoCheck;
    }

    /**
     * Whether the intent of every created activity is parsed for a deep link.
     */
    public boolean getAutoParseIntent() {
        return autoParseIntent;
    }

    public CallBackForHost getCallBackForHost() {
        return callBackForHost;
    }

    public CallBackForAppLink getCallBackForAppLink() {
        return callBackForAppLink;
    }

    public IDeepLinkDepend getDeepLinkDepend() {
        return deepLinkDepend;
    }

    /**
     * Canonical class names of activities whose start and stop are not counted (e.g. splash or
     * transparent pages). Never null; empty unless the host lists some.
     */
    public List<String> getForbiddenActivityList() {
        return forbiddenActivityList;
    }

    public static final class Builder {
        private Application application;
        private boolean autoCheck;
        // The host sets neither of these: every created activity's intent is parsed and no
        // activity is left out of the front/back counting.
        private final boolean autoParseIntent = true;
        private CallBackForHost callBackForHost;
        private CallBackForAppLink callBackForAppLink;
        private IDeepLinkDepend deepLinkDepend;
        private final List<String> forbiddenActivityList = new ArrayList<>();
        private final List<Runnable> serviceRegistrations = new ArrayList<>();

        public Builder withApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder withAutoCheck(boolean autoCheck) {
            this.autoCheck = autoCheck;
            return this;
        }

        public Builder withCallbackForHost(CallBackForHost callBackForHost) {
            this.callBackForHost = callBackForHost;
            return this;
        }

        public Builder withCallBackForAppLink(CallBackForAppLink callBackForAppLink) {
            this.callBackForAppLink = callBackForAppLink;
            return this;
        }

        public Builder withDeepLinkDepend(IDeepLinkDepend deepLinkDepend) {
            this.deepLinkDepend = deepLinkDepend;
            return this;
        }

        /**
         * Supplies the implementation of an SDK service interface (e.g. INetwork, IExecutor).
         */
        public <T, K extends T> Builder withService(final Class<T> clazz, final K impl) {
            serviceRegistrations.add(new Runnable() {
                @Override
                public void run() {
                    ServiceRegistry.register(clazz, impl);
                }
            });
            return this;
        }

        public DeepLinkDependAbility build() {
            for (Runnable registration : serviceRegistrations) {
                registration.run();
            }
            // Kept where the SDK's helpers (ShareUtilsKt.getDeepLinkDepend) look it up.
            ServiceRegistry.register(IDeepLinkDepend.class, deepLinkDepend);
            ServiceRegistry.register(CallBackForAppLink.class, callBackForAppLink);
            return new DeepLinkDependAbility(this);
        }
    }
}
