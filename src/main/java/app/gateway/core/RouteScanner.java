package app.gateway.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import app.gateway.GatewayRoute;
import app.gateway.RouteLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the gateway routes the app declares: every application meta-data entry whose value is
 * {@link #LOADER_VALUE} names a {@link RouteLoader} class by its key. Each loader is created,
 * initialized and asked for its routes; a loader that can't be created is skipped.
 */
public final class RouteScanner {
    public static final String TAG = "RouteScanner";
    public static final String LOADER_VALUE = "app.gateway.RouteLoader";

    public final Context context;

    public RouteScanner(Context context) {
        this.context = context;
    }

    public List<GatewayRoute> scanRoutes() {
        List<GatewayRoute> routes = new ArrayList<>();
        Bundle metaData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + context.getPackageName());
        }
        if (metaData == null) {
            return routes;
        }
        for (String key : metaData.keySet()) {
            if (!LOADER_VALUE.equals(String.valueOf(metaData.get(key)))) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(key);
                if (!RouteLoader.class.isAssignableFrom(clazz)) {
                    Log.e(TAG, key + " is not a RouteLoader");
                    continue;
                }
                RouteLoader loader = (RouteLoader) clazz.getDeclaredConstructor().newInstance();
                loader.initialize(context);
                List<GatewayRoute> loaded = loader.loadRoutes(context);
                if (loaded != null) {
                    routes.addAll(loaded);
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e(TAG, "can not load routes of " + key, e);
            }
        }
        return routes;
    }
}
