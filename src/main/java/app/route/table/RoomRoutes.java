/*
 * Registers the room and room detail URIs and adds no interceptors.
 */
package app.route.table;

import app.identity.api.RoomUriHandler;
import app.router2.RouteRegistrar;
import app.router2.UriHandler;
import app.router2.UriInterceptor;

import java.util.List;
import java.util.Map;

public class RoomRoutes implements RouteRegistrar {
    @Override
    public void addInterceptors(List<UriInterceptor> interceptors) {
    }

    @Override
    public void addHandlers(Map<String, UriHandler> handlers) {
        // Both keys map to this single instance, so it receives requests for both URIs.
        RoomUriHandler roomUriHandler = new RoomUriHandler();
        handlers.put("pilocal://room", roomUriHandler);
        handlers.put("pilocal://room_detail", roomUriHandler);
    }
}
