/*
 * Carries one routing call: context, target URI, extras bundle, flags and a list of route
 * interceptors. Dispatcher reads only the context, uri and extras.
 */
package app.router2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class RouteRequest {
    public Context context;
    public Uri uri;
    public List<RouteInterceptor> interceptors;
    public Bundle extras;
    public int flags;

    public RouteRequest(Context context, Uri uri, List<RouteInterceptor> interceptors, Bundle extras, int flags) {
        this.context = context;
        this.uri = uri;
        this.interceptors = interceptors;
        this.extras = extras;
        this.flags = flags;
    }
}
