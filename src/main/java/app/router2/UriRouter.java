package app.router2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.route.table.GroupRoutes;
import app.route.table.LynxRoutes;
import app.route.table.ProfileRoutes;
import app.route.table.RoomRoutes;
import app.route.table.WebRoutes;
import app.util.CommonUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UriRouter {
    public static final Map<String, UriHandler> handlers = new ConcurrentHashMap<>();
    public static final List<UriInterceptor> interceptors = new CopyOnWriteArrayList<>();
    public static final List<RouteInterceptor> routeInterceptors = new CopyOnWriteArrayList<>();
    public static final List<InterceptorProvider> interceptorProviders = new CopyOnWriteArrayList<>();
    /**
     * Schemes that bare-host handlers accept; an empty list means every scheme.
     */
    public static final List<String> schemes = new CopyOnWriteArrayList<>();
    public static volatile boolean initialized;

    /**
     * Each call appends five registrars and then runs every registrar in the shared list, earlier
     * ones included, so repeated calls register their entries again.
     */
    public static void registerBuiltins() {
        List<RouteRegistrar> registrars = RouteRegistrars.registrars;
        registrars.add(new GroupRoutes());
        registrars.add(new RoomRoutes());
        registrars.add(new ProfileRoutes());
        registrars.add(new LynxRoutes());
        registrars.add(new WebRoutes());
        for (int i = 0; i < registrars.size(); i++) {
            RouteRegistrar registrar = registrars.get(i);
            registrar.addHandlers(handlers);
            registrar.addInterceptors(interceptors);
        }
    }

    public static final class Dispatcher implements RouteInterceptor {
        @Override
        public boolean intercept(RouteRequest req) {
            // Interceptors run in registration order, and the first one returning true ends
            // routing with true.
            int interceptorsCount = interceptors.size();
            Context ctx = req.context;
            Uri uri = req.uri;
            Bundle extras = req.extras;
            for (int i = 0; i < interceptorsCount; i++) {
                UriInterceptor interceptor = interceptors.get(i);
                if (interceptor.handle(ctx, uri, extras)) {
                    return true;
                }
            }
            String host = uri.getHost();
            String scheme = uri.getScheme();
            // A URI lacking a host or scheme can only be taken by an interceptor.
            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
                return false;
            }
            UriHandler selected;
            String key = CommonUtils.concatThree(scheme, "://", host);
            selected = handlers.get(key);
            if (selected != null && selected.handle(ctx, uri, extras)) {
                return true;
            }
            String anyScheme = "*://" + host;
            selected = handlers.get(anyScheme);
            if (selected != null && selected.handle(ctx, uri, extras)) {
                return true;
            }
            // Host-only handlers apply to the registered schemes, or to any scheme if none are registered
            if (!schemes.isEmpty()) {
                for (int i = 0; i < schemes.size(); i++) {
                    String s = schemes.get(i);
                    if (TextUtils.equals(s, scheme)) {
                        selected = handlers.get(host);
                        if (selected != null) {
                            // The bare-host handler's answer is final, even when false. If the
                            // URI's scheme is not in the list, that handler is skipped and the
                            // result is false.
                            return selected.handle(ctx, uri, extras);
                        }
                    }
                }
            } else {
                selected = handlers.get(host);
                if (selected != null) {
                    return selected.handle(ctx, uri, extras);
                }
            }
            return false;
        }
    }
}
