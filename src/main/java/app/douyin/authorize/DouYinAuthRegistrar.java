/*
 * Registers a DouYinAuthHandler under AuthProvider in ServiceLocator, using the configured client
 * key or a built-in fallback when none is given. Registration requires that a MonitorService was
 * put into ServiceLocator first.
 */
package app.douyin.authorize;

import android.content.Context;
import android.text.TextUtils;

import login.registry.ServiceLocator;
import login.service.AuthProvider;
import login.service.MonitorService;

public class DouYinAuthRegistrar {

    private final String clientKey;

    public DouYinAuthRegistrar(String clientKey) {
        // Without a configured key the built-in one is used.
        this.clientKey = TextUtils.isEmpty(clientKey) ? "YOUR_DOUYIN_CLIENT_KEY" : clientKey;
    }

    /**
     * Throws IllegalStateException when no MonitorService is registered, and in that case installs
     * no provider.
     */
    public void register(Context context) {
        final MonitorService monitorService =
                ServiceLocator.get(MonitorService.class);
        if (monitorService == null) {
            throw new IllegalStateException("need IAuthorizeMonitorService to upload SDK events, please call AuthorizeFramework.registerService(IAuthorizeMonitorService instacne) first");
        }
        ServiceLocator.put(AuthProvider.class, new DouYinAuthHandler(clientKey));
    }
}
