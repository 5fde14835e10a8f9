/*
 * Dispatcher implements this, returning true when something took the URI.
 */
package app.router2;

public interface RouteInterceptor {
    boolean intercept(RouteRequest request);
}
