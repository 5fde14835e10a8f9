/*
 * Shared registry that maps call method names to handlers; the static block registers
 * ContainsHandler under "_contains".
 */
package app.push.notify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallHandlers {

    public static Map<String, CallHandler> handlers = new ConcurrentHashMap<>();

    static {
       handlers.put("_contains", new ContainsHandler());
    }

}
