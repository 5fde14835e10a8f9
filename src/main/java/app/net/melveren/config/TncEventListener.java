package app.net.melveren.config;

import app.net.okhttp.RequestCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps, per host, the number of requests that failed in a row (an exception or a 5xx answer);
 * any other answer clears the count. The traffic-control config reads these counts.
 */
public final class TncEventListener implements RequestCallback {
    private static final TncEventListener INSTANCE = new TncEventListener();

    public final Map<String, Integer> failureCounts = new ConcurrentHashMap<>();

    /** Where a dispatch config came from: the app's stored copy or the config server. */
    public enum Source {
        TTCACHE(0), TTSERVER(1);

        public final int mValue;

        Source(int value) {
            mValue = value;
        }
    }

    /** The config bundled with the app ({"data": "..."}), if any: none is. */
    public static volatile String defaultConfig;

    public static TncEventListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onResponse(Request request, Response response) {
        if (request == null || response == null) {
            return;
        }
        String host = request.url().host();
        if (response.code() >= 500) {
            failureCounts.merge(host, 1, Integer::sum);
        } else {
            failureCounts.remove(host);
        }
    }

    @Override
    public void onFailure(Request request, Exception error) {
        if (request != null) {
            failureCounts.merge(request.url().host(), 1, Integer::sum);
        }
    }
}
