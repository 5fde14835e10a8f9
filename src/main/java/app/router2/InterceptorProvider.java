/*
 * Supplies a list of route interceptors on request through one method.
 */
package app.router2;

import java.util.List;

public interface InterceptorProvider {
    List<RouteInterceptor> getInterceptors();
}
