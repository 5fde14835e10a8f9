/*
 * Abstract base for JSON requests: implementations of get and post report their outcome to a
 * JsonCallback as a JSONObject and a RequestError.
 */
package app.net.request;

import java.util.Map;

import org.json.JSONObject;

public abstract class JsonRequester {

    public interface JsonCallback {
        void onResult(JSONObject result, RequestError error);
    }

    public abstract void get(String url, Map<String, String> header, JsonCallback callback);

    public abstract void post(String url, Map<String, String> params, JSONObject body, int timeout, JsonCallback callback);
}
