/*
 * Maps the pilocal webview URI to a new InnerBrowserUriHandler and registers no interceptors.
 */
package app.route.table;

import app.browser.handler.InnerBrowserUriHandler;
import app.router2.RouteRegistrar;
import app.router2.UriHandler;
import app.router2.UriInterceptor;

import java.util.List;
import java.util.Map;

public class WebRoutes implements RouteRegistrar {
    @Override
    public void addInterceptors(List<UriInterceptor> interceptors) {
    }

    @Override
    public void addHandlers(Map<String, UriHandler> handlers) {
        handlers.put("pilocal://webview", new InnerBrowserUriHandler());
    }
}
