// Stand-in for the route-open handler type of the hybrid kit's bridge runtime (not served by any
// registry): a host-supplied handler that the router asks to open a route. The app supplies none,
// so no member of it is called here.
package hybrid.kit.core.bridge.route.open.handler;

public interface RouteOpenHandler {
}
