/*
 * Maps the lynx page URI and a popup key to new handlers, adding no interceptors.
 */
package app.route.table;

import lynx.scheme.LynxSchemeHandler;
import app.router2.RouteRegistrar;
import app.router2.UriHandler;
import app.router2.UriInterceptor;
import app.sdk.core.lynx.popup.handler.LynxPopupHandler;

import java.util.List;
import java.util.Map;

public class LynxRoutes implements RouteRegistrar {
    @Override
    public void addInterceptors(List<UriInterceptor> interceptors) {
    }

    @Override
    public void addHandlers(Map<String, UriHandler> handlers) {
        handlers.put("pilocal://lynx_page",  new LynxSchemeHandler());
        // This key has no pilocal scheme, so it is stored and matched as this bare string.
        handlers.put("lynxview_popup", new LynxPopupHandler());
    }
}
