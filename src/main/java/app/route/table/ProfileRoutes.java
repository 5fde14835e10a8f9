/*
 * Registers the profile and profile edit URIs and adds no interceptors.
 */
package app.route.table;

import app.profile.impl.ProfileDeepLinkHandler;
import app.router2.RouteRegistrar;
import app.router2.UriHandler;
import app.router2.UriInterceptor;

import java.util.List;
import java.util.Map;

public class ProfileRoutes implements RouteRegistrar {

    @Override
    public void addInterceptors(List<UriInterceptor> interceptors) {
    }

    @Override
    public void addHandlers(Map<String, UriHandler> handlers) {
        // One handler instance serves both keys, so any state it keeps is shared between the two
        // routes.
        ProfileDeepLinkHandler profileDeepLinkHandler = new ProfileDeepLinkHandler();
        handlers.put("pilocal://profile", profileDeepLinkHandler);
        handlers.put("pilocal://profile_edit", profileDeepLinkHandler);
    }

}
