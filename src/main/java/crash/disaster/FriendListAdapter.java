package crash.disaster;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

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
}
