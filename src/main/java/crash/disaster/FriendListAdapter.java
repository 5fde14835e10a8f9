package crash.disaster;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import net.HttpClient;

/**
 * The crash SDK's requests, sent through the app's HTTP client.
 */
public final class FriendListAdapter {
    private FriendListAdapter() {
    }

    /** Posts an encoded form body to url and returns the answer's bytes. */
    public static byte[] post(String url, String formBody) throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        String answer = HttpClient.defaultClient.performPost(url, formBody.getBytes(StandardCharsets.UTF_8),
                headers, new HttpClient.RequestOptions());
        return answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
    }

    /** url with each value of the report header added as a query parameter. */
    public static String signUrl(String url, JSONObject header) {
        if (header == null || header.length() == 0) {
            return url;
        }
        android.net.Uri.Builder builder = android.net.Uri.parse(url).buildUpon();
        for (Iterator<String> keys = header.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = header.opt(key);
            if (value != null && !(value instanceof JSONObject) && !(value instanceof org.json.JSONArray)) {
                builder.appendQueryParameter(key, String.valueOf(value));
            }
        }
        return builder.build().toString();
    }

    /**
     * Posts a JSON body to url: code 0 with the answer's JSON when the server took it, 207 when
     * the request failed.
     */
    public static Response2 postJson(String url, String json) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        try {
            String answer = HttpClient.defaultClient.performPost(url, json.getBytes(StandardCharsets.UTF_8),
                    headers, new HttpClient.RequestOptions());
            Response2 response = new Response2(0);
            response.body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
            response.parseJson(new JSONObject(answer));
            return response;
        } catch (Throwable e) {
            return new Response2(207, e);
        }
    }
}
