package app.player.control;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.media.info.SourceResult;
import app.player.util.PlayerError;
import j.t.g.network.OkHttpTransport;
import j.t.g.network.RequestTransport;

/**
 * Fetches the video model of one play request over the player's network client
 * (RequestTransport, OkHttpTransport by default) and hands it back as a SourceResult. A failed
 * attempt is reported through onEventError and retried once on the source URL when there is one.
 */
public class ControlHelper {

    /** What the player hears from a fetch. */
    public interface InnerPlayerListener {
        /** One failed attempt (recorded in the retry list). */
        void onEventError(PlayerError error);

        /** A line of server information for the event log. */
        void onServerInfo(String info);

        /** The fetch could not be started. */
        void onPlayError(int code, String error);

        /** The final outcome: the model, or null and the error. */
        void onSourceResolved(SourceResult source, PlayerError error);
    }

    public static final int MAX_RETRIES = 1;

    public final Context context;
    public final String codec;
    public RequestTransport transport;
    public String videoId;
    public boolean cacheEnabled;
    public boolean forceRefresh;
    public int retryCount;
    public boolean enableHardware;
    public InnerPlayerListener listener;
    /** Extra headers of the next request; the player clears them after start. */
    public Map<String, String> extraInfo;

    private String sourceUrl;
    private String cdnHost;
    /** The play-info API version of the current fetch (2 and 4 come without a CDN host). */
    public int apiVersion;
    private boolean cancelled;

    public ControlHelper(Context context, RequestTransport transport, String codec) {
        this.context = context;
        this.transport = transport != null ? transport : new OkHttpTransport();
        this.codec = codec;
    }

    /**
     * Starts the fetch of url (the player's play-info request, query included). cdnHost, when
     * given, replaces the URL's host; sourceUrl is the fallback of the one retry.
     */
    public void start(String url, String cdnHost, int apiVersion, String sourceUrl) {
        this.cdnHost = cdnHost;
        this.apiVersion = apiVersion;
        this.sourceUrl = sourceUrl;
        this.cancelled = false;
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onPlayError(-9997, "empty play url");
            }
            return;
        }
        request(url);
    }

    /** The request URL: the player builds the query; a CDN host, when given, replaces the URL's host. */
    private String buildUrl(String url) {
        if (TextUtils.isEmpty(cdnHost)) {
            return url;
        }
        return Uri.parse(url).buildUpon().authority(cdnHost).build().toString();
    }

    private void request(String url) {
        Map<String, String> headers = new HashMap<>();
        if (extraInfo != null) {
            headers.putAll(extraInfo);
        }
        final String requestUrl = buildUrl(url);
        transport.get(requestUrl, headers, new RequestTransport.ResponseListener() {
            @Override
            public void onResult(JSONObject data, PlayerError error) {
                handleResult(requestUrl, data, error);
            }
        });
    }

    private void handleResult(String requestUrl, JSONObject data, PlayerError error) {
        if (cancelled) {
            return;
        }
        InnerPlayerListener l = listener;
        if (error == null && data != null && data.optInt("code", 0) != 0) {
            error = new PlayerError(PlayerError.DOMAIN_FETCHING_INFO, data.optInt("code"), data.optString("message"));
            if (data.has("log_id")) {
                error.extras.put("log_id", data.optString("log_id"));
            }
        }
        if (error == null && data == null) {
            error = new PlayerError(PlayerError.DOMAIN_FETCHING_INFO, -9994, "empty response");
        }
        if (error != null) {
            if (l != null) {
                l.onEventError(error);
            }
            if (retryCount < MAX_RETRIES && !TextUtils.isEmpty(sourceUrl)) {
                retryCount++;
                // The transport takes one request at a time: a fresh one runs the retry.
                transport = new OkHttpTransport();
                request(sourceUrl);
                return;
            }
            if (l != null) {
                l.onSourceResolved(null, error);
            }
            return;
        }
        if (l != null) {
            l.onServerInfo("fetch " + requestUrl);
        }
        JSONObject model = data.optJSONObject("data");
        SourceResult result = new SourceResult(model != null ? model : data);
        if (!result.isValid()) {
            PlayerError invalid = new PlayerError(PlayerError.DOMAIN_FETCHING_INFO, -9993, "invalid video model");
            if (l != null) {
                l.onEventError(invalid);
                l.onSourceResolved(null, invalid);
            }
            return;
        }
        result.setCallback(l);
        if (l != null) {
            l.onSourceResolved(result, null);
        }
    }

    /** Drops the current fetch and starts the retry count over. */
    public void reset() {
        cancel();
        retryCount = 0;
        forceRefresh = false;
    }

    /** Stops the fetch; a result that arrives later is dropped. */
    public void cancel() {
        cancelled = true;
        if (transport != null) {
            transport.cancel2();
        }
    }
}
