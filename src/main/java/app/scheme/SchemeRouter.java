package app.scheme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

import app.hybrid.monitor.util.CommonUtils;

/** Resolves in-app route urls ("//host/path", "snssdk143://host/path") to activity classes. */
public class SchemeRouter {
    public static class Holder {
        public static final SchemeRouter INSTANCE = new SchemeRouter();
    }

    public static class Config {
        public Set<String> extraSchemes = new HashSet<>();
    }

    /** The app's manifest is the route table: a route opens the activity whose filter takes it. */
    public static class RouteTable {
        public String findActivityClass(String url) {
            if (url == null) {
                return null;
            }
            Context context = CommonUtils.getAppContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            return info == null ? null : info.activityInfo.name;
        }
    }

    public final Object lock = new Object();
    public final Config config = new Config();
    public final RouteTable routeTable = new RouteTable();
}
