/*
 * Registers four pilocal URIs, for group applications, copying, and the friend and system message
 * boxes, each with its own new handler instance, and adds no interceptors.
 */
package app.route.table;

import app.bratedor.handler.CopyTextHandler;
import app.bratedor.handler.RequestAllHandler;
import app.bratedor.handler.RoomApplyHandler;
import app.bratedor.handler.SystemMessageAllHandler;
import app.router2.RouteRegistrar;
import app.router2.UriHandler;
import app.router2.UriInterceptor;

import java.util.List;
import java.util.Map;

public class GroupRoutes implements RouteRegistrar {
    @Override
    public void addInterceptors(List<UriInterceptor> interceptors) {
    }

    @Override
    public void addHandlers(Map<String, UriHandler> handlers) {
        // Map.put replaces any handler that another registrar already stored under the same key.
        handlers.put("pilocal://group_apply_detail", new RoomApplyHandler());
        handlers.put("pilocal://copy", new CopyTextHandler());
        handlers.put("pilocal://friend_message_box", new RequestAllHandler());
        handlers.put("pilocal://system_message_box", new SystemMessageAllHandler());
    }
}
