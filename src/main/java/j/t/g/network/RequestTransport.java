package j.t.g.network;

import java.util.Map;

import org.json.JSONObject;

import app.player.util.PlayerError;

/**
 * Each request reports its outcome through the ResponseListener passed to get or post.
 */
public abstract class RequestTransport {

    public abstract void cancel2();

    public abstract void get(String url, Map<String, String> headers, ResponseListener listener);

    public abstract void post(String url, Map<String, String> headers, JSONObject data, int contentType, ResponseListener listener);

    /**
     * data and error can both be non-null when a failed response still carried a body.
     */
    public interface ResponseListener {
        void onResult(JSONObject data, PlayerError error);
    }

    /**
     * Receiver of a raw-text response: data is the body text, error is set when the request
     * failed.
     */
    public interface Sink {
        void onResult(String data, PlayerError error);
    }
}
