package app.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** One route request: the url asked for, the url it resolves to and the intent that opens it. */
public class SchemeRouteBuilder {
    public final Context context;
    public String url;
    public String targetUrl;
    public Intent intent;

    public SchemeRouteBuilder(Context context) {
        this.context = context;
    }

    /** Copies the url's query parameters into the intent's extras; with override, over ones already there. */
    public static void putUrlParams(Intent intent, String url, boolean override) {
        Uri uri = Uri.parse(url.startsWith("//") ? "snssdk143:" + url : url);
        if (!uri.isHierarchical()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            if (override || !intent.hasExtra(name)) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
    }

    /** Fills what the request leaves out: the target is the url, the intent an empty one. */
    public void prepare() {
        if (targetUrl == null) {
            targetUrl = url;
        }
        if (intent == null) {
            intent = new Intent();
        }
    }

    public void updateUrl(String newUrl) {
        targetUrl = newUrl;
    }
}
