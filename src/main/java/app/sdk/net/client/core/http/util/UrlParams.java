package app.sdk.net.client.core.http.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.net.intercept.NetInterceptor;
import app.net.model.Header2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds the app's common query parameters to request URLs.
 */
public final class UrlParams {
    private UrlParams() {
    }

    /**
     * Appends the common parameters (from NetInterceptor's hook) that the url does not carry yet.
     * An empty or unparsable url is returned as it is.
     */
    public static String addCommonParams(Context context, String url, List<Header2> headers) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return url;
        }
        Map<String, String> params = new LinkedHashMap<>();
        NetInterceptor.addCommonParams(params, "https".equalsIgnoreCase(uri.getScheme()));
        if (params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = uri.buildUpon();
        boolean added = false;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null || uri.getQueryParameter(entry.getKey()) != null) {
                continue;
            }
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
            added = true;
        }
        return added ? builder.build().toString() : url;
    }
}
