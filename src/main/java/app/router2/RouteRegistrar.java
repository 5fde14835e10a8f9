/*
 * Lets a route table add entries to the router's handler map and interceptor list.
 */
package app.router2;

import java.util.List;
import java.util.Map;

public interface RouteRegistrar {
    void addInterceptors(List<UriInterceptor> interceptors);
    void addHandlers(Map<String, UriHandler> handlers);
}
