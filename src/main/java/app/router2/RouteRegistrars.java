/*
 * Thread-safe global registrar list; registerBuiltins appends to it and runs each entry.
 */
package app.router2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RouteRegistrars {
    public static final List<RouteRegistrar> registrars = new CopyOnWriteArrayList<>();
}
