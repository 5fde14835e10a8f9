/*
 * Strategy that rewrites a URL's host through a fixed host-to-host map built from a JSON object's
 * string entries; a null object adds nothing, entries with an empty key or value are left out, and
 * an unmapped host returns the URL unchanged.
 */
package app.dispatch;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StaticHostDispatch extends DispatchStrategy {
    public Map<String, String> hostMap = new HashMap<>();

    public StaticHostDispatch(JSONObject strategyInfo) {
        super(StrategyType.STATIC_DISPATCH_STRATEGY);
        if (strategyInfo == null) {
            return;
        }
        Iterator<String> iterator = strategyInfo.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = strategyInfo.optString(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                hostMap.put(key, value);
            }
        }
    }

    @Override
    public String rewrite(Uri uri) {
        String host = uri.getHost();
        String url = uri.toString();
        String targetHost = hostMap.get(host);
        if (!TextUtils.isEmpty(targetHost)) {
            url = url.replaceFirst(host, targetHost);
        }
        return url;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

}
